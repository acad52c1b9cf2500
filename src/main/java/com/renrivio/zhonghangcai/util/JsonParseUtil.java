/*
 * Turns JSON text into the app's bean objects, with one static method per bean type. Every method
 * works the same way. It parses the whole string with org.json, creates a fresh bean for each
 * object and copies the fields with opt getters, so a missing key becomes an empty string, 0,
 * false or the fallback given. It then adds each bean to a new list. A JSONException is caught,
 * its stack trace printed, and whatever was built so far is returned. Callers therefore get no
 * JSONException from these methods, and must treat an empty or short list, or a blank bean, as a
 * possible parse failure.
 */
package com.renrivio.zhonghangcai.util;

import com.renrivio.zhonghangcai.netbean.AccessoryBean;
import com.renrivio.zhonghangcai.netbean.AppUserBean;
import com.renrivio.zhonghangcai.netbean.AppVersionBean;
import com.renrivio.zhonghangcai.netbean.AttachBean;
import com.renrivio.zhonghangcai.netbean.BillListBean;
import com.renrivio.zhonghangcai.netbean.FlowListBean;
import com.renrivio.zhonghangcai.netbean.MessageBean;
import com.renrivio.zhonghangcai.netbean.MyMeetingRoomBean;
import com.renrivio.zhonghangcai.netbean.PartDetailBean;
import com.renrivio.zhonghangcai.netbean.PartListBean;
import com.renrivio.zhonghangcai.netbean.RackDetailBean;
import com.renrivio.zhonghangcai.netbean.RackInfoBean;
import com.renrivio.zhonghangcai.netbean.RecordBean;
import com.renrivio.zhonghangcai.netbean.RoomDetailBean;
import com.renrivio.zhonghangcai.netbean.RoomListBean;
import com.renrivio.zhonghangcai.netbean.ShelfDetailBean;
import com.renrivio.zhonghangcai.netbean.ShelfListBean;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static methods and no fields, so the parsers need no instance or setup before use.
 */
public final class JsonParseUtil {

    /**
     * Expects a single JSON object, not an array. If the text does not parse, the result is a new
     * AppVersionBean with none of its setters called. A missing is_force reads as false through
     * optBoolean.
     */
    public static AppVersionBean parseAppVersionBean(String jsonStr) {
        AppVersionBean bean = new AppVersionBean();
        try {
            JSONObject jsonObj = new JSONObject(jsonStr);
            bean.setCode(jsonObj.optInt("code"));
            bean.setName(jsonObj.optString("name"));
            bean.setSize(jsonObj.optString("size"));
            bean.setContent(jsonObj.optString("content"));
            bean.setForce(jsonObj.optBoolean("is_force"));
            bean.setUpdateUrl(jsonObj.optString("update_url"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return bean;
    }

    public static List<RoomListBean> parseMeetingRoomBeanArray(String jsonStr) {
        List<RoomListBean> list = new ArrayList<>();
        try {
            JSONArray jsonArr = new JSONArray(jsonStr);
            JSONObject jsonObj;
            RoomListBean bean;
            // The size is read once before the loop, and every array parser below uses the same
            // loop. An element that is not an object makes getJSONObject throw, which ends the
            // loop with only the earlier elements kept. For example, [{...}, 5, {...}] returns a
            // list of one bean.
            for (int i = 0, size = jsonArr.length(); i < size; i++) {
                jsonObj = jsonArr.getJSONObject(i);
                bean = new RoomListBean();
                bean.setRoomId(jsonObj.optString("roomId"));
                bean.setRoomName(jsonObj.optString("roomName"));
                bean.setStatus(jsonObj.optString("status"));
                list.add(bean);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    public static List<MyMeetingRoomBean> parseMyMeetingRoomBeanArray(String jsonStr) {
        List<MyMeetingRoomBean> list = new ArrayList<>();
        try {
            JSONArray jsonArr = new JSONArray(jsonStr);
            JSONObject jsonObj;
            MyMeetingRoomBean bean;
            for (int i = 0, size = jsonArr.length(); i < size; i++) {
                jsonObj = jsonArr.getJSONObject(i);
                bean = new MyMeetingRoomBean();
                bean.setId(jsonObj.optString("id"));
                bean.setRoomName(jsonObj.optString("roomName"));
                bean.setDepartment(jsonObj.optString("department"));
                bean.setDatetime(jsonObj.optString("datetime"));
                list.add(bean);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Only sn, name, rack and shelf fall back to "无" when the key is absent. An empty string that
     * is present in the JSON is still kept as empty. All other text fields default to an empty
     * string.
     */
    public static PartDetailBean parsePartDetailBean(String jsonStr) {
        PartDetailBean bean = new PartDetailBean();
        try {
            final JSONObject jsonObj = new JSONObject(jsonStr);
            bean.setNo(jsonObj.optString("no"));
            bean.setSn(jsonObj.optString("sn", "无"));
            bean.setName(jsonObj.optString("name", "无"));
            bean.setBatchNo(jsonObj.optString("batchNo"));
            // partType is read as an int, so a missing or non-numeric value gives 0.
            bean.setPartType(jsonObj.optInt("partType"));
            bean.setQuantity(jsonObj.optString("quantity"));
            bean.setLocation(jsonObj.optString("location"));
            bean.setStockInDate(jsonObj.optString("stockInDate"));
            bean.setStockInPrice(jsonObj.optString("stockInPrice"));
            bean.setCompany(jsonObj.optString("company"));
            bean.setRack(jsonObj.optString("rack", "无"));
            bean.setShelf(jsonObj.optString("shelf", "无"));
            // attachList is kept as text. If the JSON holds an array here, optString yields that
            // array's JSON text, which is the form parseAttachBeanArray reads.
            bean.setAttachList(jsonObj.optString("attachList"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return bean;
    }

    /**
     * Reads each element's attachName and uuid. A missing key gives an empty string, and an empty
     * array gives an empty list.
     */
    public static List<AttachBean> parseAttachBeanArray(String jsonStr) {
        List<AttachBean> list = new ArrayList<>();
        try {
            JSONArray jsonArr = new JSONArray(jsonStr);
            JSONObject jsonObj;
            AttachBean bean;
            for (int i = 0, size = jsonArr.length(); i < size; i++) {
                jsonObj = jsonArr.getJSONObject(i);
                bean = new AttachBean();
                bean.setAttachName(jsonObj.optString("attachName"));
                bean.setUuid(jsonObj.optString("uuid"));
                list.add(bean);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Here only sn has the "无" fallback. The quantity and other fields stay as text, so a number
     * such as 3 is stored as "3".
     */
    public static List<PartListBean> parsePartListBeanArray(String jsonStr) {
        List<PartListBean> list = new ArrayList<>();
        try {
            JSONArray jsonArr = new JSONArray(jsonStr);
            JSONObject jsonObj;
            PartListBean bean;
            for (int i = 0, size = jsonArr.length(); i < size; i++) {
                jsonObj = jsonArr.getJSONObject(i);
                bean = new PartListBean();
                bean.setNo(jsonObj.optString("no"));
                bean.setSn(jsonObj.optString("sn", "无"));
                bean.setQuantity(jsonObj.optString("quantity"));
                bean.setLocation(jsonObj.optString("location"));
                bean.setUuid(jsonObj.optString("uuid"));
                bean.setContact(jsonObj.optString("contact"));
                list.add(bean);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * All five flow fields are read as text, so a numeric id or stepId arrives as its string form.
     */
    public static List<FlowListBean> parseFlowListBeanArray(String jsonStr) {
        List<FlowListBean> list = new ArrayList<>();
        try {
            JSONArray jsonArr = new JSONArray(jsonStr);
            JSONObject jsonObj;
            FlowListBean bean;
            for (int i = 0, size = jsonArr.length(); i < size; i++) {
                jsonObj = jsonArr.getJSONObject(i);
                bean = new FlowListBean();
                bean.setMsg(jsonObj.optString("msg"));
                bean.setStart(jsonObj.optString("start"));
                bean.setId(jsonObj.optString("id"));
                bean.setStepId(jsonObj.optString("stepId"));
                bean.setSource(jsonObj.optString("source"));
                list.add(bean);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * startTime and endTime are stored as ints. A missing value gives 0, and a decimal such as 9.5
     * is cut to 9.
     */
    public static List<RoomDetailBean> parseMeetingRoomUseBeanArray(String jsonStr) {
        List<RoomDetailBean> list = new ArrayList<>();
        try {
            JSONArray jsonArr = new JSONArray(jsonStr);
            JSONObject jsonObj;
            RoomDetailBean bean;
            for (int i = 0, size = jsonArr.length(); i < size; i++) {
                jsonObj = jsonArr.getJSONObject(i);
                bean = new RoomDetailBean();
                bean.setApplicant(jsonObj.optString("applicant"));
                bean.setStart(jsonObj.optInt("startTime"));
                bean.setEnd(jsonObj.optInt("endTime"));
                list.add(bean);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    public static List<ShelfDetailBean> parseShelfDetailBeanArray(String jsonStr) {
        List<ShelfDetailBean> list = new ArrayList<>();
        try {
            JSONArray jsonArr = new JSONArray(jsonStr);
            JSONObject jsonObj;
            ShelfDetailBean bean;
            for (int i = 0, size = jsonArr.length(); i < size; i++) {
                jsonObj = jsonArr.getJSONObject(i);
                bean = new ShelfDetailBean();
                bean.setRack(jsonObj.optString("rack"));
                bean.setShelf(jsonObj.optString("shelf"));
                // uuid is read with getString, unlike the fields above, so an element without it
                // throws. The loop then stops and returns only the earlier shelves.
                bean.setUuid(jsonObj.getString("uuid"));
                list.add(bean);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    public static List<RackDetailBean> parseRackDetailBeanArray(String jsonStr) {
        List<RackDetailBean> list = new ArrayList<>();
        try {
            JSONArray jsonArr = new JSONArray(jsonStr);
            JSONObject jsonObj;
            RackDetailBean bean;
            for (int i = 0, size = jsonArr.length(); i < size; i++) {
                jsonObj = jsonArr.getJSONObject(i);
                bean = new RackDetailBean();
                // no and uuid are read with getString, so either one missing throws and ends the
                // loop. Only the racks parsed before that element are returned. name, quantity,
                // stockInDate and location still default to empty strings.
                bean.setNo(jsonObj.getString("no"));
                bean.setName(jsonObj.optString("name"));
                bean.setQuantity(jsonObj.optString("quantity"));
                bean.setStockInDate(jsonObj.optString("stockInDate"));
                bean.setLocation(jsonObj.optString("location"));
                bean.setUuid(jsonObj.getString("uuid"));
                list.add(bean);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    public static List<AppUserBean> parseAppUserBeanArray(String jsonStr) {
        List<AppUserBean> list = new ArrayList<>();
        try {
            JSONArray jsonArr = new JSONArray(jsonStr);
            JSONObject jsonObj;
            AppUserBean bean;
            for (int i = 0, size = jsonArr.length(); i < size; i++) {
                jsonObj = jsonArr.getJSONObject(i);
                bean = new AppUserBean();
                bean.setName(jsonObj.optString("name"));
                bean.setMobile(jsonObj.optString("mobile"));
                // checked reads as false when the key is missing.
                bean.setChecked(jsonObj.optBoolean("checked"));
                list.add(bean);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * 每个对象转成一个 Map，键的顺序与 JSON 中一致
     */
    public static List<Map<String, String>> parseScanMapArray(String jsonStr) {
        // Every value is stored through optString, so numbers and booleans become their text and
        // nested objects or arrays become their JSON text. For example, [{"a":1,"b":"x"}] gives
        // one map with a to "1" and b to "x".
        List<Map<String, String>> list = new ArrayList<>();
        try {
            JSONArray jsonArr = new JSONArray(jsonStr);
            JSONObject jsonObj;
            Map<String, String> map;
            for (int i = 0, size = jsonArr.length(); i < size; i++) {
                jsonObj = jsonArr.getJSONObject(i);
                // A new LinkedHashMap for each element keeps the keys in the order keys() yields
                // them. A HashMap would not keep that order.
                map = new LinkedHashMap<>();
                Iterator<String> keys = jsonObj.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    map.put(key, jsonObj.optString(key));
                }
                list.add(map);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * 与 parseRackInfoBeanArray 读同一个 JSON 数组，取第一个元素
     */
    public static RackInfoBean parseRackInfoBean(String jsonStr) {
        // Parses the whole array even though only the first element is used. For example, "[]" or
        // text that fails to parse gives a new RackInfoBean with no fields set.
        // [{"type":"a"},{"type":"b"}] gives the bean whose type is "a".
        List<RackInfoBean> list = parseRackInfoBeanArray(jsonStr);
        return list.isEmpty() ? new RackInfoBean() : list.get(0);
    }

    /**
     * Reads type, rackName, shelfName and rack as text for each element. parseRackInfoBean builds
     * on this list.
     */
    public static List<RackInfoBean> parseRackInfoBeanArray(String jsonStr) {
        List<RackInfoBean> list = new ArrayList<>();
        try {
            JSONArray jsonArr = new JSONArray(jsonStr);
            JSONObject jsonObj;
            RackInfoBean bean;
            for (int i = 0, size = jsonArr.length(); i < size; i++) {
                jsonObj = jsonArr.getJSONObject(i);
                bean = new RackInfoBean();
                bean.setType(jsonObj.optString("type"));
                bean.setRackName(jsonObj.optString("rackName"));
                bean.setShelfName(jsonObj.optString("shelfName"));
                bean.setRack(jsonObj.optString("rack"));
                list.add(bean);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Reads shelfName and shelfCode as text. A numeric code is kept in its string form.
     */
    public static List<ShelfListBean> parseShelfListBeanArray(String jsonStr) {
        List<ShelfListBean> list = new ArrayList<>();
        try {
            JSONArray jsonArr = new JSONArray(jsonStr);
            JSONObject jsonObj;
            ShelfListBean bean;
            for (int i = 0, size = jsonArr.length(); i < size; i++) {
                jsonObj = jsonArr.getJSONObject(i);
                bean = new ShelfListBean();
                bean.setShelfName(jsonObj.optString("shelfName"));
                bean.setShelfCode(jsonObj.optString("shelfCode"));
                list.add(bean);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * sendTime is kept as the raw text from the JSON, with no date parsing.
     */
    public static List<MessageBean> parseMessageBeanArray(String jsonStr) {
        List<MessageBean> list = new ArrayList<>();
        try {
            JSONArray jsonArr = new JSONArray(jsonStr);
            JSONObject jsonObj;
            MessageBean bean;
            for (int i = 0, size = jsonArr.length(); i < size; i++) {
                jsonObj = jsonArr.getJSONObject(i);
                bean = new MessageBean();
                bean.setMsg(jsonObj.optString("msg"));
                bean.setSendTime(jsonObj.optString("sendTime"));
                bean.setExternalSource(jsonObj.optString("externalSource"));
                list.add(bean);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * All bill fields, including flowState and companyId, are kept as text.
     */
    public static List<BillListBean> parseBillListBeanArray(String jsonStr) {
        List<BillListBean> list = new ArrayList<>();
        try {
            JSONArray jsonArr = new JSONArray(jsonStr);
            JSONObject jsonObj;
            BillListBean bean;
            for (int i = 0, size = jsonArr.length(); i < size; i++) {
                jsonObj = jsonArr.getJSONObject(i);
                bean = new BillListBean();
                bean.setBillId(jsonObj.optString("billId"));
                bean.setAuditDateTime(jsonObj.optString("auditDateTime"));
                bean.setBusinessModel(jsonObj.optString("businessModel"));
                bean.setFlowState(jsonObj.optString("flowState"));
                bean.setCompanyId(jsonObj.optString("companyId"));
                list.add(bean);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    public static List<RecordBean> parseRecordBeanArray(String jsonStr) {
        List<RecordBean> list = new ArrayList<>();
        try {
            JSONArray jsonArr = new JSONArray(jsonStr);
            JSONObject jsonObj;
            RecordBean bean;
            for (int i = 0, size = jsonArr.length(); i < size; i++) {
                jsonObj = jsonArr.getJSONObject(i);
                bean = new RecordBean();
                bean.setDate(jsonObj.optString("date"));
                // optDouble falls back to 0 when workHours is missing or not numeric. The double
                // is then narrowed to float, so 7.5 stays 7.5f.
                bean.setWorkHours((float) jsonObj.optDouble("workHours", 0));
                bean.setOnDutyTime(jsonObj.optString("onDutyTime"));
                bean.setOnDutyAddress(jsonObj.optString("onDutyAddress"));
                // The null fallback makes a missing onDutyResult come back as null rather than an
                // empty string, so callers can tell an absent result from a blank one.
                // offDutyResult below works the same way.
                bean.setOnDutyResult(jsonObj.optString("onDutyResult", null));
                bean.setOffDutyTime(jsonObj.optString("offDutyTime"));
                bean.setOffDutyAddress(jsonObj.optString("offDutyAddress"));
                bean.setOffDutyResult(jsonObj.optString("offDutyResult", null));
                list.add(bean);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Reads attachName and attachUrl as text. A missing URL gives an empty string.
     */
    public static List<AccessoryBean> parseAccessoryBeanArray(String jsonStr) {
        List<AccessoryBean> list = new ArrayList<>();
        try {
            JSONArray jsonArr = new JSONArray(jsonStr);
            JSONObject jsonObj;
            AccessoryBean bean;
            for (int i = 0, size = jsonArr.length(); i < size; i++) {
                jsonObj = jsonArr.getJSONObject(i);
                bean = new AccessoryBean();
                bean.setAttachName(jsonObj.optString("attachName"));
                bean.setAttachUrl(jsonObj.optString("attachUrl"));
                list.add(bean);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }
}
