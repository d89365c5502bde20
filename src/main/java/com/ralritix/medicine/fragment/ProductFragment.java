/*
 * Shows the products tab. Once its view exists, the fragment posts one request for the product
 * list, rebuilds mList from the reply's data array and refreshes the inner adapter, which draws
 * one image per product. mList is shared by the adapter and the item click listener. A tap opens
 * ProductActivity with the tapped product's id. Each request sends the language, version and
 * device model held in Default.
 */
package com.ralritix.medicine.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralritix.medicine.R;
import com.ralritix.medicine.item.ProductItem3;
import com.ralritix.medicine.main.ProductActivity;
import com.ralritix.medicine.utils.Default;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 产品
 */
public class ProductFragment extends BaseFragment {

    /**
     * Also returned as the fragment name, so it is the tag MainActivity adds this page under.
     */
    private static final String TAG = "ProductFragment";
    /**
     * Starts empty, so the list shows no rows until the first successful reply fills it.
     */
    private List<ProductItem3> mList = new ArrayList<ProductItem3>();
    private ProductAdapter mAdapter;

    public static ProductFragment newInstance() {
        ProductFragment fg = new ProductFragment();
        return fg;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_product, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView title_tv = (TextView) view.findViewById(R.id.title_tv);
        title_tv.setText(R.string.tab_product);
        ListView listView = (ListView) view.findViewById(R.id.lv_product);
        mAdapter = new ProductAdapter();
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(getActivity(), ProductActivity.class);
                // Position i indexes mList directly, because the adapter's rows are mList in the
                // same order.
                intent.putExtra("pro_id", mList.get(i).getIds());
                startActivity(intent);
            }
        });
        // Runs on every view creation, so a recreated view fetches the list again.
        doHttp();
    }

    private void doHttp() {
        // The address is Default.ips joined with Default.product. The query keys are sent exactly
        // as spelled, so renaming them changes the request.
        RequestParams params = new RequestParams(Default.ips + Default.product);
        params.addQueryStringParameter("langType", Default.langType + "");
        params.addQueryStringParameter("verionNum", Default.curVersion);
        params.addQueryStringParameter("devidId", Default.PHONE_MODEL);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.i("========123======", result);
                try {
                    JSONObject json = new JSONObject(result);
                    // ret 0 marks success. Any other value only logs msg and leaves the current
                    // list as it is. A missing ret throws and is caught below.
                    if (json.getInt("ret") == 0) {
                        Log.i("=========123=======", json.getString("msg"));
                        JSONArray data = json.getJSONArray("data");
                        // Clearing first makes a repeated load replace the list rather than append
                        // to it, so rows are not duplicated.
                        mList.clear();
                        for (int i = 0; i < data.length(); i++) {
                            mList.add(new ProductItem3(data.getJSONObject(i)));
                        }
                        // Required because mList is changed in place; without it the ListView
                        // keeps its old row count.
                        mAdapter.notifyDataSetChanged();
                    } else {
                        Log.i("=========123=======", json.optString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Failures, cancellations and completion are ignored, so a failed load leaves whatever
            // rows were already shown.
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    @Override
    public String getFragmentName() {
        return TAG;
    }

    /**
     * Non-static inner class, so it can read the enclosing fragment's mList and getActivity().
     */
    class ProductAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row id is just the position, so ids do not follow a product across reloads.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_product, parent, false);
            }
            ImageView ima = (ImageView) convertView.findViewById(R.id.ima_product);
            // Picasso loads the URL asynchronously. Binding a recycled row to a new URL replaces
            // the earlier request for that ImageView.
            Picasso.with(getActivity()).load(mList.get(position).getIma_url()).into(ima);
            return convertView;
        }
    }
}
