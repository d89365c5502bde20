/*
 * Drives the home screen: once the view exists it configures the global ImageLoader, starts
 * ShareSDK, posts two asynchronous requests and wires up the views. The banner response becomes
 * ADInfo entries and a padded ImageView list handed to the CycleViewPager fragment. The index
 * response replaces mList, which IndexAdapters draws as image rows; a click on a row opens an
 * activity chosen by the row's showType and by Default.langType. onResume shows a two-step guide
 * overlay over the share button while the "fist_into" preference is true, then requests the index
 * again. The response handlers use indexAdapter and cycleViewPager, which initViews sets.
 */
package com.ralritix.medicine.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.sharesdk.framework.ShareSDK;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.ralritix.medicine.R;
import com.ralritix.medicine.item.BannerItem;
import com.ralritix.medicine.item.IndexItem;
import com.ralritix.medicine.main.Index_Search;
import com.ralritix.medicine.main.JqysActivity;
import com.ralritix.medicine.main.SearchActivity;
import com.ralritix.medicine.main.SearchActivity1;
import com.ralritix.medicine.main.SettingActivity;
import com.ralritix.medicine.utils.Default;
import com.ralritix.medicine.utils.GuideView;
import com.ralritix.medicine.utils.MyListView;
import com.ralritix.medicine.utils.ViewFactory;
import com.ralritix.medicine.view.bean.ADInfo;
import com.ralritix.medicine.view.lib.CycleViewPager;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import sharesdk.onekeyshare.OnekeyShare;

/**
 * 首页
 */
public class IndexFragment extends BaseFragment implements View.OnClickListener, ViewPager.OnPageChangeListener {
    /**
     * cycleViewPager Fragment
     */
    private CycleViewPager cycleViewPager;

    private static final String TAG = "IndexFragment";
    /**
     * 装载ImageView的  广告的集合
     */
    private List<ImageView> views = new ArrayList<ImageView>();
    /**
     * ADInfo集合
     */
    private List<ADInfo> infos = new ArrayList<ADInfo>();
    /**
     * List的集合
     */
    private List mList;
    /**
     * Banner entries from the last successful initAdds response; initBannerData replaces this list
     * on each call and uses it only to fill infos.
     */
    private List<BannerItem> bannerItems;
    private RelativeLayout ima_setting, ima_share;
    private MyListView listView;
    /**
     * Used only as the monitor that stop() waits on.
     */
    private Handler mHandler = new Handler();
    private IndexAdapters indexAdapter;
    private RelativeLayout rl_search;
    private GuideView guideView;
    private GuideView guideView2;
    /**
     * Assigned in onResume before setGuideView uses it to clear the guide flag, so setGuideView
     * depends on onResume having run first.
     */
    private SharedPreferences sharedPreferences;
    private LayoutInflater mInflater;
    private int index;
    private boolean change;
    public static IndexFragment newInstance() {
        IndexFragment fg = new IndexFragment();
        return fg;
    }

    /**
     * 创建 Fragment 的视图
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(
                R.layout.fragment_index, container, false);
        return view;
    }

    /**
     * 在Fragment所在的activity被启动完成后调用
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * 当Fragment 被加载到activity的时候会被系统调用
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * 在 onCreateView 之后调用，当 view 完全生成和可用的时候
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Both requests are asynchronous; their handlers use indexAdapter and cycleViewPager,
        // which initViews sets right after this.
        configImageLoader();
        ShareSDK.initSDK(this.getActivity());
        doHttp();
        indexdoHttp();
        initViews(view);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The "fist_into" flag reads as false when it is absent, so the guide appears only after
        // something has stored true; setGuideView then stores false, which keeps the guide from
        // showing on later resumes.
        sharedPreferences = getActivity().getSharedPreferences("tiezhenjiu", Activity.MODE_PRIVATE);
        if (sharedPreferences.getBoolean("fist_into", false)) {
            // Each language value from 0 to 3 picks its own pair of guide images; any other value
            // shows no guide and leaves the flag unchanged.
            switch (Default.langType) {
                case 0:
                    setGuideView(R.drawable.cn_1, R.drawable.cn_2);
                    break;
                case 1:
                    setGuideView(R.drawable.fan_1, R.drawable.fan_2);
                    break;
                case 2:
                    setGuideView(R.drawable.en_1, R.drawable.en_2);
                    break;
                case 3:
                    setGuideView(R.drawable.jp_1, R.drawable.jp_2);
                    break;
            }

        }
        // Runs on every resume, so the first display sends the index request twice: once from
        // onViewCreated and once here.
        indexdoHttp();
    }

    /**
     * 初始化
     *
     * @param view
     */
    private void initViews(View view) {
        view.invalidate();
        // The pager is looked up by the id fragment_cycle_viewpager_content as a fragment of the
        // activity's fragment manager, not of this fragment's child manager.
        cycleViewPager = (CycleViewPager) getActivity()
                .getFragmentManager().findFragmentById(R.id.fragment_cycle_viewpager_content);
        LinearLayout rr= (LinearLayout) view.findViewById(R.id.rr);
        LinearLayout.LayoutParams layoutParams= (LinearLayout.LayoutParams) rr.getLayoutParams();
        // The banner area's height keeps a 300:640 ratio to Default.dm.widthPixels; for 1080 that
        // is 1080*300/640 = 506 after integer division. The cast needs rr's parent to be a
        // LinearLayout.
        layoutParams.height= Default.dm.widthPixels*300/640;
        layoutParams.gravity= Gravity.CENTER_VERTICAL;
        rr.setLayoutParams(layoutParams);
        ima_setting = (RelativeLayout) view.findViewById(R.id.setting);
        ima_share = (RelativeLayout) view.findViewById(R.id.share);
        rl_search = (RelativeLayout) view.findViewById(R.id.rl_search);
        ima_setting.setOnClickListener(this);
        ima_share.setOnClickListener(this);
        rl_search.setOnClickListener(this);
        listView = (MyListView) view.findViewById(R.id.listView);
        mInflater = LayoutInflater.from(getActivity());
        indexAdapter = new IndexAdapters();
        // getCount is 0 while mList is null, so the list stays empty until initType fills mList
        // and notifies the adapter.
        listView.setDividerHeight(0);
        listView.setFocusable(false);
        listView.setAdapter(indexAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Reads mList directly, because IndexAdapters.getItem returns the position rather
                // than the item.
                IndexItem item = (IndexItem) mList.get(i);
                Intent mIntent = new Intent();
                // showType 0 opens a search screen, 1 opens JqysActivity, and any other value does
                // nothing; each screen that opens receives the item's type as "typeId" and its
                // type name as "typeName".
                switch (item.getShowType()) {
                    case 0:
                        // Language value 3 uses SearchActivity1 instead of SearchActivity, with
                        // the same extras.
                        if (Default.langType == 3) {
                            mIntent = new Intent(getActivity(), SearchActivity1.class);
                            mIntent.putExtra("typeId", item.getType());
                            mIntent.putExtra("typeName", item.getTypeName());
                            getActivity().startActivity(mIntent);
                        } else {
                            mIntent = new Intent(getActivity(), SearchActivity.class);
                            mIntent.putExtra("typeId", item.getType());
                            mIntent.putExtra("typeName", item.getTypeName());
                            getActivity().startActivity(mIntent);
                        }
                        break;
                    case 1:
                        mIntent = new Intent(getActivity(), JqysActivity.class);
                        mIntent.putExtra("typeId", item.getType());
                        mIntent.putExtra("typeName", item.getTypeName());
                        getActivity().startActivity(mIntent);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Routes the three header views registered in initViews: setting opens SettingActivity,
        // share opens the share sheet, and rl_search opens Index_Search.
        switch (view.getId()) {
            case R.id.setting:
                Intent intent=new Intent(getActivity(), SettingActivity.class);
                getActivity().startActivity(intent);
                break;
            case R.id.share:
                OnekeyShare oks = new OnekeyShare();
                //  关闭sso授权
                oks.disableSSOWhenAuthorize();
                // title标题，微信、QQ和QQ空间等平台使用
                oks.setTitle("针灸治百病，现在贴着用");
                // The image, title link, page link and site link come from Default; the text is
                // the fixed description followed by the share_tie_set link.
                oks.setImageUrl(Default.ima_url);
                oks.setTitleUrl(Default.share_tie_title);
                // text是分享文本，所有平台都需要这个字段
                oks.setText("经络穴位百科，让你更加了解自己的经络和穴位，开启人体健康之门" + Default.share_tie_set);
                // title标题，微信、QQ和QQ空间等平台使用
                oks.setTitle("针灸治百病，现在贴着用");
                // url在微信、微博，Facebook等平台中使用
                oks.setUrl(Default.share_tie_set);
                // site是分享此内容的网站名称，仅在QQ空间使用
                oks.setSite(getString(R.string.app_name));
                // siteUrl是分享此内容的网站地址，仅在QQ空间使用
                oks.setSiteUrl(Default.share_tie_site);
                // 启动分享GUI
                oks.show(getActivity());
                break;
            case R.id.rl_search:
                Intent intent1=new Intent(getActivity(), Index_Search.class);
                getActivity().startActivity(intent1);
                break;
        }
    }

    /**
     * 广告点击事件监听 Click Listener
     */
    private CycleViewPager.ImageCycleViewListener mAdCycleViewListener = new CycleViewPager.ImageCycleViewListener() {

        @Override
        public void onImageClick(ADInfo info, int position, View imageView) {
            if (cycleViewPager.isCycle()) {
                position = position - 1;
            }

        }

    };

    /**
     * 导航点
     *
     * @param json
     */
    public void initBannerData(JSONObject json) {
        // A null response, or one that arrives after the fragment has left its activity, is
        // ignored. Banner items parsed before a JSON error are kept, and a missing "data" array
        // yields none.
        if (json != null && getActivity() != null) {
                views.clear();
                infos.clear();
                bannerItems = new ArrayList<>();
                JSONArray array = null;
                try {
                    array = json.getJSONArray("data");
                    for (int i = 0; i < array.length(); i++) {
                        bannerItems.add(new BannerItem(array.getJSONObject(i)));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            // One ADInfo per banner, in response order; the content string only numbers it.
            for (int i = 0; i < bannerItems.size(); i++) {
                ADInfo info = new ADInfo();
                info.setUrl(bannerItems.get(i).getPicPath());
                info.setContent("图片-->" + i);
                infos.add(info);
            }
            // 没有广告时不设置轮播
            if (infos.isEmpty()) {
                return;
            }
            // 将最后一个ImageView添加进来
            views.clear();
            // The pager list is padded with the last image in front and the first image at the
            // end: banners A, B, C give views C, A, B, C, A, so views holds two more entries than
            // infos.
            views.add(ViewFactory.getImageView(getActivity(),
                    infos.get(infos.size() - 1).getUrl()));
            for (int i = 0; i < infos.size(); i++) {
                views.add(ViewFactory.getImageView(getActivity(), infos.get(i)
                        .getUrl()));
            }
            // 将第一个ImageView添加进来
            views.add(ViewFactory.getImageView(getActivity(),
                    infos.get(0).getUrl()));

            // 设置循环，在调用setData方法前调用
            cycleViewPager.setCycle(true);
            // 设置数据
            cycleViewPager.setData(views, infos, mAdCycleViewListener);
            // 设置轮播
            cycleViewPager.setWheel(true);
            // 设置轮播时间
            cycleViewPager.setTime(2000);
            // 设置圆点指示图标组居中显示
            cycleViewPager.setIndicatorCenter();
        }
    }

    /**
     * Builds two full-screen image overlays from the given drawables, wraps each in a GuideView
     * that points at the share button, and shows the first one.
     */
    private void setGuideView(int cn_1, int cn_2) {
        ImageView iv = new ImageView(getActivity());
        iv.setImageResource(cn_1);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        params.height = Default.dm.heightPixels;
        params.width = Default.dm.widthPixels;
        iv.setLayoutParams(params);
        ImageView tv = new ImageView(getActivity());
        tv.setImageResource(cn_2);
        RelativeLayout.LayoutParams paramss = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        paramss.height = Default.dm.heightPixels;
        paramss.width = Default.dm.widthPixels;
        tv.setLayoutParams(params);
        // The click callbacks refer to the guideView and guideView2 fields, so both must be built
        // before the first is shown; clicking the first hides it and shows the second, and
        // clicking the second hides it.
        guideView = GuideView.Builder.newInstance(getActivity())
                .setTargetView(ima_share)
                .setCustomGuideView(iv)
                .setOnclickListener(new GuideView.OnClickCallback() {
                    @Override
                    public void onClickedGuideView() {
                        guideView.hide();
                        guideView2.show();
                    }
                })
                .build();

        guideView2 = GuideView.Builder.newInstance(getActivity())
                .setTargetView(ima_share)
                .setCustomGuideView(tv)
                .setOnclickListener(new GuideView.OnClickCallback() {
                    @Override
                    public void onClickedGuideView() {
                        guideView2.hide();
                    }
                })
                .build();
        guideView.show();
        // commit writes the flag synchronously, so the guide does not show again on the next
        // resume, even if the process ends soon after.
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("fist_into", false);
        editor.commit();
    }

    private void indexdoHttp() {
        // Posts the current language, version and device model as query parameters; the parameter
        // names are sent exactly as spelled here.
        RequestParams params = new RequestParams("http://data.example/index.json");
        params.addQueryStringParameter("langType", Default.langType + "");
        params.addQueryStringParameter("verionNum", Default.curVersion);
        params.addQueryStringParameter("devidId", Default.PHONE_MODEL);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // 请求成功，数据回调>>>>>
                Log.i("========123==========", result);
                try {
                    JSONObject json = new JSONObject(result);
                    // Only a ret of 0 updates the list. A non-zero ret only logs msg, and a
                    // missing ret or an unparsable body raises a JSONException, which is printed
                    // and leaves mList unchanged.
                    if (json.getInt("ret") == 0) {
                        Log.i("=========123=======", json.getString("msg"));
                        initType(json);
                    } else {
                        Log.i("=========123=======", json.optString("msg"));

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Network errors and cancellation are ignored, so the list keeps whatever it showed
            // before.
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // 请求异常>>>>>

            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                // 请求取消>>>>>
            }

            @Override
            public void onFinished() {
                // 请求结束
            }
        });
    }


    /**
     * Rebuilds mList from the response's "data" array as IndexItem objects and tells the adapter
     * to redraw.
     */
    private void initType(JSONObject json) {
        JSONArray data = null;
        // mList is replaced before parsing, so a missing or null "data" empties the list, and a
        // JSONException partway keeps the items parsed before it; in both cases the adapter is
        // still notified.
        mList = new ArrayList<>();

        try {
            if (json.has("data") && !json.isNull("data")) {
                data = json.getJSONArray("data");
            }
            if (data != null) {
                for (int i = 0; i < data.length(); i++) {
                    JSONObject temp = data.getJSONObject(i);
                    IndexItem item = new IndexItem(temp);
                    mList.add(item);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        indexAdapter.notifyDataSetChanged();
    }


    public void doHttp() {
        // Same request shape as indexdoHttp, sent to the banner endpoint; only a ret of 0 reaches
        // initBannerData, and any other outcome leaves the banner as it was.
        RequestParams params = new RequestParams("http://data.example/initAdds.json");
        params.addQueryStringParameter("langType", Default.langType + "");
        params.addQueryStringParameter("verionNum", Default.curVersion);
        params.addQueryStringParameter("devidId", Default.PHONE_MODEL);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // 请求成功，数据回调>>>>>
                Log.i("========123======", result);
                try {
                    JSONObject json = new JSONObject(result);
                    if (json.getInt("ret") == 0) {
                        Log.i("=========123=======", json.getString("msg"));
                        initBannerData(json);
                    } else {
                        Log.i("=========123=======", json.optString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // 请求异常>>>>>

            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                // 请求取消>>>>>
            }

            @Override
            public void onFinished() {
                // 请求结束
            }
        });
    }

    /**
     * 在 mHandler 上等待
     */
    public void stop() {
        try {
            // wait() needs mHandler's monitor, hence the synchronized block; the call returns only
            // on notify or notifyAll on mHandler, or on an interrupt, which is printed.
            synchronized (mHandler) {
                mHandler.wait();
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * 当Fragment 被销毁的时候调用
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * 保存Fragment状态时调用
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

    }

    @Override
    public String getFragmentName() {
        return TAG;
    }

    @Override
    public void onPageScrolled(int i, float v, int i2) {
    }

    @Override
    public void onPageSelected(int position) {
        index = position;
    }

    @Override
    public void onPageScrollStateChanged(int i) {
    }

    /**
     * 配置ImageLoder
     */
    private void configImageLoader() {
        // 初始化ImageLoader
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.slide1) // 设置图片下载期间显示的图片
                .showImageForEmptyUri(R.drawable.slide1) // 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.slide1) // 设置图片加载或解码过程中发生错误显示的图片
                .cacheInMemory(true) // 设置下载的图片是否缓存在内存中
                .cacheOnDisc(true) // 设置下载的图片是否缓存在SD卡中
                .build();// 创建配置过得DisplayImageOption对象
        // 使用ImageLoaderConfiguration.Builder创建配置ImageLoader时所需的对象
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getActivity().getApplicationContext())
                .defaultDisplayImageOptions(options).threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .discCacheFileNameGenerator(new Md5FileNameGenerator()).tasksProcessingOrder(QueueProcessingType.LIFO)
                .build();
        // init sets the process-wide ImageLoader configuration on the application context. It
        // shows slide1 while loading, for empty URIs and on failure, caches in memory and on disk,
        // names disk files by MD5, runs tasks in LIFO order so the newest requests load first, and
        // uses thread priority NORM_PRIORITY - 2, which is 3.
        ImageLoader.getInstance().init(config); // 全局初始化此配置
    }
    /**
     * Draws mList as a list of banner images. It reads the fragment's mList and mInflater fields
     * directly, so its rows can only be built after initViews has set mInflater.
     */
    class IndexAdapters extends BaseAdapter {

        @Override
        public int getCount() {
            // Zero rows until the first index response sets mList.
            return mList == null ? 0 : mList.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup viewGroup) {
            if (convertView == null) {
                // Inflated without a parent the first time, then reused as it is on later calls.
                convertView = mInflater.inflate(R.layout.item_index, null);
            }
            ImageView ima_ban = (ImageView) convertView.findViewById(R.id.ima_index);
            RelativeLayout ll = (RelativeLayout) convertView.findViewById(R.id.rl_ll);
            // The row height keeps a 180:600 ratio to the screen width less 40; for 1080,
            // (1080-40)*180/600 = 312. The cast needs rl_ll's parent to be a LinearLayout.
            LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) ll.getLayoutParams();
            linearParams.height=(Default.dm.widthPixels-40)*180/600;
            linearParams.gravity= Gravity.CENTER_VERTICAL;
            ll.setLayoutParams(linearParams);
                IndexItem item = (IndexItem) mList.get(position);
                // Picasso loads the item's ban_url asynchronously into the row's image view and
                // replaces any earlier request on a reused view.
                Picasso.with(getContext()).load(item.getBan_url()).into(ima_ban);
                Log.i("TAG", item.getBan_url());
            return convertView;
        }

    }
}
