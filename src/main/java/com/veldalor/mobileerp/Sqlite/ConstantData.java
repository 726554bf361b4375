/*
 * Holds only public static string constants, grouped under short headings, that other code uses as
 * key or column names, plus one shared display value. There are no methods and no instance state,
 * and every value is a literal. All constants but GOODS_ON_ORDER_PLACE are final. Several
 * constants under different headings hold the same string, so they match the same entry wherever
 * they are looked up.
 */
package com.veldalor.mobileerp.Sqlite;

//文件名：ConstantData

public class ConstantData {

    //erpservice
    public static final String PREFS_NAME = "ApiURL";
    /**
     * Paired with PREFS_NAME above; any rename must change both the stored key and every lookup,
     * or saved values stop being found.
     */
    public static final String SERVICE_URL = "serviceURL";

    //DATABASE
    public static final String USER_DEP_ID = "DepartmentID";
    /**
     * Same string as EMP_DEP_NAME and GOODS_DEP_NAME, so the three constants are interchangeable
     * at runtime.
     */
    public static final String USER_DEP_NAME = "DepartmentName";
    /**
     * Holds the short value "ID" as it stands; lookups compare the exact spelling.
     */
    public static final String USER_DEP_GUID = "ID";

    //emp
    public static final String EMP_INFO_NULL = "暂无";
    public static final String EMP_SEX = "Sex";
    public static final String EMP_SALES_ID = "SalesID";
    public static final String EMP_DEP_NAME = "DepartmentName";
    public static final String EMP_TAKE_OFFICE_DATE = "TakeOfficeDate";
    public static final String EMP_GRADUATION = "Graduation";
    /**
     * Same string as PROVIDER_MOBILE, so employee and provider data share this key spelling.
     */
    public static final String EMP_MOBILE = "Mobile";
    public static final String EMP_LEAVE_TIMES = "LeaveTimes";
    public static final String EMP_LATE_TIMES = "LateTimes";
    public static final String EMP_BIRTHDAY = "Birthday";
    public static final String EMP_NAME = "Name";
    /**
     * Same string as PROVIDER_EMAIL.
     */
    public static final String EMP_EMAIL = "Email";
    public static final String EMP_ID = "UserID";
    /**
     * A distinct key from EMP_ID ("UserID1" against "UserID"), so it reaches a separate entry; the
     * same holds for EMP_NAME1 against EMP_NAME.
     */
    public static final String EMP_ID1 = "UserID1";
    public static final String EMP_NAME1 = "Name1";
    public static final String EMP_TOTAL_MONEY = "TotalMoney";

    //Goodus
    //need_order_goods & stock_details
    public static final String GOODS_DEPOT_NAME = "DepotName";
    public static final String GOODS_ID = "GoodsID";
    public static final String GOODS_NAME = "GoodsName";
    public static final String GOODS_STOCK_AMOUNT = "StockAmount";
    public static final String GOODS_UNIT_TYPE = "UnitType";
    //need_order_goods
    public static final String GOODS_NEED_ORDER_AMOUNT = "NeedOrderAmount";
    //stock_details
    public static final String GOODS_BUY_AMOUNT = "BuyAmount";

    /**
     * Spelled in the same capitalized style as the goods keys above; the exact case of every
     * literal here must be kept.
     */
    public static final String UNSALABLE_DAY = "UnsalableDay";

    //provider
    public static final String PROVIDER_INFO_NULL = "暂无";
    public static final String PROVIDER_NAME = "ProviderName";
    public static final String PROVIDER_LINKMAN = "Linkman";
    public static final String PROVIDER_TEL = "Tel";
    public static final String PROVIDER_MOBILE = "Mobile";
    public static final String PROVIDER_FAX = "Fax";
    public static final String PROVIDER_EMAIL = "Email";
    public static final String PROVIDER_REMARK = "Remark";
    public static final String PROVIDER_ADDR = "Address";
    public static final String PROVIDER_ID = "ProviderID";

    //code scanner
    public static final String CODE_SCAN_RESULT = "result";

    //deviceInfo
    public static final String DEVICEINFO = "deviceInfo";
    public static final String DEVICEINFO_DEVICE_IP = "DeviceIp";
    public static final String DEVICEINFO_DEVICE_CODE = "deviceCode";
    public static final String DEVICEINFO_DEVICE_PORT = "DevicePort";
    public static final String DEVICEINFO_DMSIP = "DMSId";
    /**
     * Holds the same string as DEVICEINFO_DMSIP, so both constants reach one entry.
     */
    public static final String DEVICEINFO_DMSID = "DMSId";


    //videoinfo
    public static final String VIDEO_CHANNEL_ID = "channel_id";
    public static final String VIDEO_SHOP_ID = "shop_id";
    public static final String VIDEO_SHOP_GUID = "shop_guid";
    public static final String VIDEO_SHOP_PSW = "shop_pwd";
    public static final String VIDEO_SHOP_PHONE = "phone_number";
    public static final String VIDEO_DEVICE_CODE = "device_code";
    public static final String VIDEO_DEVICE_STATE = "device_state";

    //good_detail
    public static final String GOODS_PAY_DATE = "PayDate";
    public static final String GOODS_DEP_NAME = "DepartmentName";
    public static final String GOODS_PRODUCTION_ADDR = "ProductionAddress";
    public static final String GOODS_SDANDARD_PRICE = "StandardPrice";
    public static final String GOODS_COST_PRICE = "CostPrice";
    public static final String GOODS_FILL_STOCK = "FillStock";
    /**
     * Not final, so any code can reassign it, and every later read anywhere in the process sees
     * the new string.
     */
    public static String GOODS_ON_ORDER_PLACE = "OnOrderPlace";
    public static final String GOODS_TYPE = "GoodsType";

    //goods type
    public static final String TYPE_ID = "TypeID";
    public static final String TYPE_NAME = "TypeName";
    public static final String TYPE_PARENT_TYPE_ID = "ParentTypeID";
    public static final String TYPE_PARENT_TYPE_NAME = "ParentTypeName";
    public static final String TYPE_CHILD_TYPE_ID = "ChildTypeID";
    public static final String TYPE_CHILD_TYPE_NAME = "ChildTypeName";

    //show record
    public static final String SELL_AMOUNT = "SellAmount";
}
