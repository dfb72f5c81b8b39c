/*
 * Holds one server-sent event as a type tag and an untyped data payload, and turns that payload
 * into typed objects. The instance getters compare type with the constants below. On a match they
 * convert data; otherwise they return an empty string, a new map or a new object. Structured
 * results come from a Gson round trip: the payload is written back to JSON and read into the
 * target class. The static helpers take the map that getApiData produces, pick the entry named by
 * a constant and convert it the same way, returning an empty instance when Gson throws
 * JsonSyntaxException.
 */
package com.ralberio.pandalib.http.data.sse;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.SerializedName;
import com.google.gson.internal.LinkedTreeMap;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class SSEData {
    /**
     * Event kind. Every instance getter compares it with equals, so it must be non-null before any
     * getter is called.
     */
    @SerializedName("type")
    private String type;

    public static final String GET_BOND_ALL_POSITIONS = "get_bond_all_positions";
    public static final String BOND_PLACE_ORDER = "bond_place_order";
    /**
     * Holds the same text as CANCEL_ORDER, so both name the same map key.
     */
    public static final String CANCEL_ORDER_TYPE = "cancel_order";

    public static final String GET_SPV_LIST = "get_spv_list";
    public static final String GET_REPO_LIST = "get_repo_list";
    public static final String GET_ALL_SPV_REPO_ORDERS = "get_all_spv_repo_orders";
    public static final String BUY_SPV_REPO = "buy_spv_repo";

    /**
     * CONTENT, STEP, GO, API and CHECK are matched against type by getContent, getStep, getGo,
     * getApiData and getCheck.
     */
    public static final String CONTENT = "content";
    public static final String STEP = "step";
    public static final String GO = "go";
    public static final String API = "api";
    public static final String CHECK = "check";

    /**
     * Matched against type by getQuickIntention.
     */
    public static final String QUICK_INTENTION = "quick_intention";
    public static final String THINK = "think";
    public static final String SOURCES = "sources";

    public static final String GET_STOCK_ASSETS = "get_stock_assets";


    public static final String GET_DETAILS_ASSETS = "get_details_assets";
    public static final String GET_BALANCE_CASH = "get_balance_cash";

    public static final String GET_HISTORY_ORDER = "get_history_order";
    public static final String GET_TODAY_ORDER = "get_today_order";
    public static final String GET_HISTORY_ORDER_ACTION = "get_history_order_action";

    public static final String PLACE_ORDER = "place_order";
    public static final String QUOTE_REALTIME = "quote_realtime";
    public static final String K_LINE = "k_line";
    public static final String QUOTE_DEPTH = "quote_depth";
    public static final String QUOTE_BROKERS = "quote_brokers";
    public static final String QUOTE_INTRADAY = "quote_intraday";
    public static final String CANCEL_ORDER = "cancel_order";

    public static final String GET_BONDS_DETAIL_AND_MARKET = "get_bonds_detail_and_market";
    public static final String GET_ALL_BONDS_ORDERS = "get_all_bonds_orders";

    /**
     * Its runtime type depends on how the object was made. Gson fills an Object field with a
     * String, Double, Boolean, ArrayList or LinkedTreeMap, while the two-argument constructor
     * stores whatever it is passed.
     */
    @SerializedName("data")
    private Object data;

    /**
     * Lets Gson create the object before it fills type and data from the JSON.
     */
    public SSEData() {
    }

    public Object getData() {
        return data;
    }

    /**
     * For a content event with a String payload, toString gives the text unchanged. Any other type
     * returns an empty string.
     */
    public String getContent() {
        if (type.equals(CONTENT)) {
            return data.toString();
        }

        return "";
    }

    /**
     * Re-serialises data and reads it into GoData, so a map payload becomes typed fields. A non-go
     * event or a JsonSyntaxException yields a fresh GoData.
     */
    public GoData getGo() {
        if (type.equals(GO)) {
            try {
                String json = new Gson().toJson(data);
                return new Gson().fromJson(json, GoData.class);
            } catch (JsonSyntaxException e) {
                data.toString();
                return new GoData();
            }
        }
        return new GoData();
    }


    /**
     * For api events, produces the map that hasAssetKeys and the static parse helpers expect as
     * apiResultMap. Its keys are the constants, e.g. get_balance_cash is read by parseBalanceCash.
     */
    public LinkedTreeMap getApiData() {
        if (type.equals(API)) {
            try {
                String json = new Gson().toJson(data);
                return new Gson().fromJson(json, LinkedTreeMap.class);
            } catch (JsonSyntaxException e) {
                return new LinkedTreeMap<>();
            }

        }
        return new LinkedTreeMap<>();
    }

    /**
     * Same round trip as getApiData, applied to quick_intention events; any other type gets an
     * empty map.
     */
    public LinkedTreeMap getQuickIntention() {
        if (type.equals(QUICK_INTENTION)) {
            try {
                String json = new Gson().toJson(data);
                return new Gson().fromJson(json, LinkedTreeMap.class);
            } catch (JsonSyntaxException e) {
                return new LinkedTreeMap<>();
            }

        }
        return new LinkedTreeMap<>();
    }

    /**
     * Text of a step event; an empty string for any other type.
     */
    public String getStep() {
        if (type.equals(STEP)) {
            return data.toString();
        }
        return "";
    }

    @Override
    public String toString() {
        // data is dereferenced here, so it must be non-null when the object is printed.
        return "SSEData{" +
                "data=" + data.toString() +
                ", type='" + type + '\'' +
                '}';
    }

    public String getType() {
        return type;
    }

    public int getCode() {
        return code;
    }

    /**
     * Starts at 0 and changes only through setCode or a matching JSON field.
     */
    private int code = 0;

    public void setCode(int code) {
        this.code = code;
    }

    /**
     * Builds an event directly; e.g. new SSEData(text, CONTENT) makes getContent return
     * text.toString().
     */
    public SSEData(Object data, String type) {
        this.data = data;
        this.type = type;
    }


    /**
     * Text of a check event; an empty string for any other type.
     */
    public String getCheck() {
        if (type.equals(CHECK)) {
            return data.toString();
        }

        return "";
    }

    /**
     * True when at least one of the three asset keys is present, which tells a caller that
     * parseStockAssets, parseDetailsAssets or parseBalanceCash has an entry to read. A null map
     * gives false.
     */
    public boolean hasAssetKeys(LinkedTreeMap apiMap) {
        return apiMap != null && (apiMap.containsKey(GET_STOCK_ASSETS) || apiMap.containsKey(GET_DETAILS_ASSETS) || apiMap.containsKey(GET_BALANCE_CASH));
    }

    /**
     * Does the same as parseCancelOrder. apiResultMap must be non-null, because only
     * JsonSyntaxException is caught. If the key is absent, get returns null, Gson writes "null"
     * and fromJson returns null, so the caller gets null rather than the empty fallback.
     */
    public static LinkedTreeMap parseCancelOrderResponse(LinkedTreeMap apiResultMap) {
        try {
            Object obj = apiResultMap.get(com.ralberio.pandalib.http.data.sse.SSEData.CANCEL_ORDER);
            String json = new Gson().toJson(obj);
            return new Gson().fromJson(json, LinkedTreeMap.class);
        } catch (JsonSyntaxException e) {
            Objects.toString(apiResultMap);
            return new LinkedTreeMap<>();
        }
    }

    // 解析底仓数据
    public static AssetsDetailsData parseDetailsAssets(LinkedTreeMap apiResultMap) {
        // A payload that does not fit the target shape, e.g. an array where an object is expected,
        // makes Gson throw JsonSyntaxException and yields an empty AssetsDetailsData.
        try {
            Object stockObj = apiResultMap.get(com.ralberio.pandalib.http.data.sse.SSEData.GET_DETAILS_ASSETS);
            String json = new Gson().toJson(stockObj);
            return new Gson().fromJson(json, AssetsDetailsData.class);
        } catch (JsonSyntaxException e) {
            Objects.toString(apiResultMap);
            return new AssetsDetailsData();
        }
    }

    // 解析资金数据
    public static CashBalanceData parseBalanceCash(LinkedTreeMap apiResultMap) {
        try {
            Object obj = apiResultMap.get(com.ralberio.pandalib.http.data.sse.SSEData.GET_BALANCE_CASH);
            String json = new Gson().toJson(obj);
            return new Gson().fromJson(json, CashBalanceData.class);
        } catch (JsonSyntaxException e) {
            Objects.toString(apiResultMap);
            return new CashBalanceData();
        }
    }

    /**
     * Reads the bond_place_order entry as a plain map.
     */
    public static LinkedTreeMap parseBondPlaceOrder(LinkedTreeMap apiResultMap) {
        try {
            Object obj = apiResultMap.get(com.ralberio.pandalib.http.data.sse.SSEData.BOND_PLACE_ORDER);
            String json = new Gson().toJson(obj);
            return new Gson().fromJson(json, LinkedTreeMap.class);
        } catch (JsonSyntaxException e) {
            Objects.toString(apiResultMap);
            return new LinkedTreeMap<>();
        }
    }

    /**
     * typeConstant is used as the map key unchanged, so it must match the payload key exactly.
     */
    public static OrderDetailsData parseOrderDetail(LinkedTreeMap apiResultMap, String typeConstant) {
        try {
            Object obj = apiResultMap.get(typeConstant);
            String json = new Gson().toJson(obj);
            return new Gson().fromJson(json, OrderDetailsData.class);
        } catch (JsonSyntaxException e) {
            Objects.toString(apiResultMap);
            return new OrderDetailsData();
        }
    }

    public static PlaceOrderData parsePlaceOrder(LinkedTreeMap apiResultMap) {
        try {
            Object obj = apiResultMap.get(com.ralberio.pandalib.http.data.sse.SSEData.PLACE_ORDER);
            String json = new Gson().toJson(obj);
            return new Gson().fromJson(json, PlaceOrderData.class);
        } catch (JsonSyntaxException e) {
            Objects.toString(apiResultMap);
            return new PlaceOrderData();
        }
    }

    /**
     * Same lookup by caller key as parseOrderDetail, read into SymbolInfo.
     */
    public static SymbolInfo parseSpvOrderInfo(LinkedTreeMap apiResultMap, String typeConstant) {
        try {
            Object obj = apiResultMap.get(typeConstant);
            String json = new Gson().toJson(obj);
            return new Gson().fromJson(json, SymbolInfo.class);
        } catch (JsonSyntaxException e) {
            Objects.toString(apiResultMap);
            return new SymbolInfo();
        }
    }

    /**
     * Same lookup by caller key, read into OrderHistoryQuery.
     */
    public static OrderHistoryQuery parseOrderInfo(LinkedTreeMap apiResultMap,
                                                   String typeConstant) {
        try {
            Object obj = apiResultMap.get(typeConstant);
            String json = new Gson().toJson(obj);
            return new Gson().fromJson(json, OrderHistoryQuery.class);
        } catch (JsonSyntaxException e) {
            Objects.toString(apiResultMap);
            return new OrderHistoryQuery();
        }
    }

    public static LinkedTreeMap parseCancelOrder(LinkedTreeMap apiResultMap) {
        try {
            Object obj = apiResultMap.get(com.ralberio.pandalib.http.data.sse.SSEData.CANCEL_ORDER);
            String json = new Gson().toJson(obj);
            return new Gson().fromJson(json, LinkedTreeMap.class);
        } catch (JsonSyntaxException e) {
            Objects.toString(apiResultMap);
            return new LinkedTreeMap<>();
        }
    }

    /**
     * The anonymous TypeToken subclass keeps the element type String, which a plain List.class
     * could not carry. Gson can then build a List of String from the JSON array.
     */
    public static List<String> parseSpvList(LinkedTreeMap apiResultMap) {
        try {
            Object obj = apiResultMap.get(com.ralberio.pandalib.http.data.sse.SSEData.GET_SPV_LIST);
            String json = new Gson().toJson(obj);
            return new Gson().fromJson(
                    json,
                    new TypeToken<List<String>>() {
                    }.getType()
            );
        } catch (JsonSyntaxException e) {
            Objects.toString(apiResultMap);
            return new ArrayList<>();
        }
    }

    /**
     * Works like parseSpvList, but the caller chooses the key.
     */
    public static List<String> parseStringList(LinkedTreeMap apiResultMap, String typeConstant) {
        try {
            Object obj = apiResultMap.get(typeConstant);
            String json = new Gson().toJson(obj);
            return new Gson().fromJson(
                    json,
                    new TypeToken<List<String>>() {
                    }.getType()
            );
        } catch (JsonSyntaxException e) {
            Objects.toString(apiResultMap);
            return new ArrayList<>();
        }
    }

    /**
     * Reads the get_stock_assets entry into StockListResponse.
     */
    public static StockListResponse parseStockAssets(LinkedTreeMap apiResultMap) {
        try {
            Object stockObj = apiResultMap.get(com.ralberio.pandalib.http.data.sse.SSEData.GET_STOCK_ASSETS);
            String json = new Gson().toJson(stockObj);
            return new Gson().fromJson(json, StockListResponse.class);
        } catch (JsonSyntaxException e) {
            Objects.toString(apiResultMap);
            return new StockListResponse();
        }
    }

    /**
     * Two-level lookup, first get_bonds_detail_and_market and then bond_types. If either level is
     * missing, or the first is not a map, the result is an empty list.
     */
    public static List<Integer> getBondTypes(LinkedTreeMap apiResultMap) {
        try {
            // 仅当值为 Map 时读取 bond_types
            Object bondsDataObj = apiResultMap.get(GET_BONDS_DETAIL_AND_MARKET);
            if (bondsDataObj instanceof LinkedTreeMap) {
                LinkedTreeMap bondsData = (LinkedTreeMap) bondsDataObj;
                Object typesObj = bondsData.get("bond_types");
                if (typesObj != null) {
                    // In a map built by Gson, numbers are Doubles, so bond_types [1, 2] is
                    // re-serialised as [1.0, 2.0] and read back as 1 and 2. A value like 1.5
                    // cannot become an Integer, so Gson throws JsonSyntaxException and the catch
                    // returns an empty list.
                    String json = new Gson().toJson(typesObj);
                    return new Gson().fromJson(
                            json,
                            new TypeToken<List<Integer>>() {
                            }.getType()
                    );
                }
            }
            return new ArrayList<>();
        } catch (JsonSyntaxException e) {
            Objects.toString(apiResultMap);
            return new ArrayList<>();
        }
    }


}
