/*
 * Serializable container read by fastjson, made of an id, name, type and description plus the list
 * of key models it holds.
 */
package com.alibaba.cg.ott.service.gamepad;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.List;

public class CGKeyBoardData implements Serializable {

    @JSONField(name = "id")
    public int mId;

    /**
     * The JSON key here is mName, unlike the other fields.
     */
    @JSONField(name = "mName")
    public String mName;

    @JSONField(name = "type")
    public int mType;

    @JSONField(name = "desc")
    public String mDesc;

    @JSONField(name = "keyModelList")
    public List<CGKeyModel> keyModelList;

}
