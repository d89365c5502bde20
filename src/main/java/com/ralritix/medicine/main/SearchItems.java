/*
 * Holds one entry of the typeInfo answer, copied from its JSON object by the constructor and read
 * by SearchActivity1.initType, which uses the name, id, banner URL, description and showType. A
 * key missing from the object leaves its field at the default: 0 for the ints and null for the
 * strings.
 */
package com.ralritix.medicine.main;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchItems {
private int typeId;
       private int illId;
       private String illName;
       /**
        * Filled from the bannerUrl key and passed on as the entry's URL.
        */
       private String ban_url;
       /**
        * Chooses which detail screen opens when the entry is tapped in SearchActivity1.
        */
       private int showType;
       private String illType;
       private String illDesc;
       private String infoUrl;
       private String parentChar;

       public String getInfoUrl() {
              return infoUrl;
       }

       public void setInfoUrl(String infoUrl) {
              this.infoUrl = infoUrl;
       }

       public String getIllDesc() {
              return illDesc;
       }

       public void setIllDesc(String illDesc) {
              this.illDesc = illDesc;
       }

       public int getShowType() {
              return showType;
       }

       public void setShowType(int showType) {
              this.showType = showType;
       }

       public String getBan_url() {
              return ban_url;
       }

       public void setBan_url(String ban_url) {
              this.ban_url = ban_url;
       }

       public int getIllId() {
              return illId;
       }

       public void setIllId(int illId) {
              this.illId = illId;
       }

       public String getIllName() {
              return illName;
       }

       public void setIllName(String illName) {
              this.illName = illName;
       }

       public int getTypeId() {
              return typeId;
       }

       public void setTypeId(int typeId) {
              this.typeId = typeId;
       }

       /**
        * Copies each present key in a fixed order. If a value cannot be read as the needed type,
        * for example a non-numeric illId, getInt throws and the remaining keys are skipped. The
        * exception is only printed, so the object comes back part filled.
        */
       public SearchItems(JSONObject json) {
              try {
                     if (json.has("illDesc")) {
                            setIllDesc(json.getString("illDesc"));
                     }
                     if (json.has("illId")) {
                            setIllId(json.getInt("illId"));
                     }
                     if (json.has("illName")) {
                            setIllName(json.getString("illName"));
                     }
                     if (json.has("typeId")) {
                            setTypeId(json.getInt("typeId"));
                     }
                     if (json.has("bannerUrl")) {
                            setBan_url(json.getString("bannerUrl"));
                     }
                     if (json.has("showType")) {
                            setShowType(json.getInt("showType"));
                     }
                     if (json.has("infoUrl")) {
                            setInfoUrl(json.getString("infoUrl"));
                     }
                     if (json.has("parentChar")) {
                            setParentChar(json.getString("parentChar"));
                     }
                     if (json.has("illType")) {
                            setIllType(json.getString("illType"));
                     }

              } catch (JSONException e) {
                     e.printStackTrace();
              }
       }



public String getParentChar() {
return parentChar;
}

public void setParentChar(String parentChar) {
this.parentChar = parentChar;
}

public void setIllType(String illType) {
this.illType = illType;
}

public String getIllType() {
return illType;
}
}
