/*
 * Holds the endpoint addresses that the app's network code requests, plus two lookup tables
 * between bracketed board labels and their string codes. Most addresses share one host and base
 * path. The picture upload and live cover upload addresses use a separate image host, the shequ_
 * group sits under a society subpath, and several live-list endpoints sit under another API
 * subpath. Every URL field is a compile-time String constant, so the compiler copies its value
 * into each class that reads it, and those classes must be rebuilt after an address changes. The
 * two maps are filled once, by the static block at the end, when the class is first initialized,
 * and each map is the inverse of the other.
 */
package com.daldavan.pekinghandline.http;

import java.util.WeakHashMap;

/**
 * Description: 网络请求常量
 */
public class HttpApiConstants {

    /**
     * PROTOCOL2 ends in a query key with no value, so a caller has to append that value before
     * using it. PROTOCOL is a complete address to a static page and needs nothing added.
     */
    public static final String PROTOCOL2 = "https://app.newsportal.example/8816//protocol.php?v=";
    public static final String PROTOCOL = "https://app.newsportal.example/8816/protocol.html";//协议消息
    // 登录
    public static final String LOGIN_URL = "https://app.newsportal.example/8816/login.php";
    // 注册URL
    public static final String REGISTER = "https://app.newsportal.example/8816/register_new.php";
    // 获取验证码
    public static final String GET_CODE = "https://app.newsportal.example/8816/getCode.php";
    // 检测验证码   修改手机号用到
    public static final String CHECK_REG = "https://app.newsportal.example/8816/checkReg.php ";
    // 检测版本
    public static final String CHECK_VERSION_URL = "https://app.newsportal.example/8816/checkVer.php";
    // 获取互动更多
    public static final String GET_ACTIVE_LIST = "https://app.newsportal.example/8816/getActiveList.php";
    // 获取互动详情URL
    public static final String GET_ACTIVE_SHOW_URL = "https://app.newsportal.example/8816/getActiveShow.php";
    // 获取图集
    public static final String GET_PIC_LIST = "https://app.newsportal.example/8816/getPicList.php";
    // 获取首页：最新广播URL
    public static final String GET_TODAY_NEWS = "https://app.newsportal.example/8816/getChosen.php";
    // 获取服务更多
    public static final String GET_SERVICE = "https://app.newsportal.example/8816/getService.php";
    // 设置关注
    public static final String SET_ATTENTION = "https://app.newsportal.example/8816/setAttention.php";
    // 设置收藏
    public static final String SET_COLLECT = "https://app.newsportal.example/8816/setCollect.php";
    // 设置点赞
    public static final String SET_LIKE = "https://app.newsportal.example/8816/setLike.php";
    // 获取评论
    public static final String GET_DISCUSS = "https://app.newsportal.example/8816/getDiscuss.php";
    // 发表评论
    public static final String DISCUSS = "https://app.newsportal.example/8816/discuss.php";
    // 举报
    public static final String REPORT = "https://app.newsportal.example/8816/report.php";
    // 获取广播详情URL
    public static final String GET_NEWS_DETAILS = "https://app.newsportal.example/8816/getNewsDetails.php";
    // 上传图片URL
    public static final String UPLOAD_PIC = "https://img.newsportal.example/uploadPic.php";
    //推流
    public static final String GetLiveTUILiu = "https://app.newsportal.example/8816/getStream.php";
    //上传直播封面
    public static final String GetLiveImageUrl = "https://img.newsportal.example/uploadPic.php";
    /**
     * Maps a board label to its code string. The key is the full label including the 【】 brackets,
     * so looking up the bare text, or any label not listed, returns null. Like
     * GET_PLATE_NAME_MAPS, this map is public, static and mutable, so an entry added anywhere is
     * visible to the whole app. It is filled by the static block at the end of the class, and that
     * block relies on this field already being assigned.
     */
    public static WeakHashMap<String, String> UPLOAD_PIC_MAPS = new WeakHashMap<>();

    // 获取条漫
    public static final String GET_CALENDER = "https://app.newsportal.example/8816/getCalendar.php";
    // 获取看景信息
    public static final String GET_INFO_LIST = "https://app.newsportal.example/8816/getInfoList.php";
    // 获取运动
    public static final String GET_AD_TASK = "https://app.newsportal.example/8816/adtaskList.php";
    // 运动--签到
    public static final String CHECK_IN = "https://app.newsportal.example/8816/checkIn.php";
    // 获取互动列表
    public static final String GET_LUCKY = "https://app.newsportal.example/8816/getLucky.php";
    // 参与互动
    public static final String ACTIVE_JOIN = "https://app.newsportal.example/8816/activeJoin.php";
    // 查询用户是否报名
    public static final String CHECK_JOIN = "https://app.newsportal.example/8816/checkjoin.php";
    // 获取背景图
    public static final String GET_SCREEN_URL = "https://app.newsportal.example/8816/getOpenScreen.php";
    // 天气广播
    public static final String GET_WEATHER = "https://app.newsportal.example/8816/getWeather.php";
    // 易拍
    public static final String GET_DEVOTE = "https://app.newsportal.example/8816/getDevote.php";
    // 获取兑换记录
    public static final String GET_DEVOTE_LIST = "https://app.newsportal.example/8816/getDevoteList.php";
    // 获取PM2.5
    public static final String GET_PM = "https://app.newsportal.example/8816/getPm25.php";
    // 获取广告
    public static final String GET_AD_URL = "https://app.newsportal.example/8816/getAdUrl.php";
    // 获取联系客服
    public static final String GET_QC_USER = "https://app.newsportal.example/8816/getQCuser.php";
    // 用户信息
    public static final String GET_UINFO_BY_ID = "https://app.newsportal.example/8816/getUinfoById.php";
    // 寻宝揭密
    public static final String GET_REVELATION = "https://app.newsportal.example/8816/getRevelation.php";
    // 获取兴趣
    public static final String GET_INTEREST_URL = "https://app.newsportal.example/8816/getInterest.php";
    // 设置兴趣
    public static final String SET_INTEREST_URL = "https://app.newsportal.example/8816/setInterest.php";
    // 设置教师
    public static final String SET_TEACHER = "https://app.newsportal.example/8816/setTeacher.php";
    // 搜索广播
    public static final String SEARCH_LIST_URL = "https://app.newsportal.example/8816/searchListSphinx.php";
    // 我的收藏列表
    public static final String GET_COLLECT_LIST = "https://app.newsportal.example/8816/getCollectList.php";
    // 我的关注列表
    public static final String GET_ATTENTION_URL = "https://app.newsportal.example/8816/getAttentionList.php";
    // 获取消息
    public static final String GET_MESSAGE = "https://app.newsportal.example/8816/getMessage.php";
    // 删除消息
    public static final String DELETE_MESSAGE = "https://app.newsportal.example/8816/delMessage.php";
    // 单个消息删除
    public static final String RELEASE_DEL = "https://app.newsportal.example/8816/release_del.php";
    // 积分记录
    public static final String INTEGRA_DETAIL = "https://app.newsportal.example/8816/getIntegraLog.php";
    //提现记录
    public static final String CASH_DETAIL = "https://app.newsportal.example/8816/getCashLog.php";
    // 提现
    public static final String TX_REQUEST = "https://app.newsportal.example/8816/txRequest.php";
    // 兑换
    public static final String EXCHANGE = "https://app.newsportal.example/8816/exchange.php";
    // 发帖
    public static final String RELEASE = "https://app.newsportal.example/8816/release.php";
    // 是否分享到朋友圈
    public static final String SHARE_STATUS = "https://app.newsportal.example/8816/share_statu.php";
    // 更多-邀请好友，获取邀请码
    public static final String CODE_PHP = "https://app.newsportal.example/8816/code.php?dId=";
    // 绑定邀请码
    public static final String SET_INVITE_URL = "https://app.newsportal.example/8816/setInvite.php";
    // 获得身份信息
    public static final String getMyIconInfo = "https://app.newsportal.example/8816/getMyConf.php";
    //获取党务话题
    public static final String getJGH_UpList = "https://app.newsportal.example/8816/jgh-tjs.php";
    //获取工作号文章列表
    public static final String getJGH_Esaay = "https://app.newsportal.example/8816/jgh-articals.php";
    //获取通告列表
    public static final String getJGH_Public = "https://app.newsportal.example/8816/jgh-notices.php";
    //获取工作号数据
    public static final String getJGH_Data = "https://app.newsportal.example/8816/jgh-data.php";
    //获取工作号列表
    public static final String getJGH_Search = "https://app.newsportal.example/8816/jgh-list.php";
    //获取关注列表
    public static final String getJGH_AttenList = "https://app.newsportal.example/8816/jgh-gzs.php";
    //保存我的关注
    public static final String getJGH_Atten = "https://app.newsportal.example/8816/jgh-save.php";
    //获取我的关注列表
    public static final String getJGH_MyAtten = "https://app.newsportal.example/8816/jgh-mylist.php";

    /**
     * These addresses have no description and no query string, so any parameters have to be
     * supplied separately with the request. Only PROTOCOL2 and CODE_PHP carry a trailing query
     * key.
     */
    public static final String getSearchList = "https://app.newsportal.example/8816/getSearchList.php";
    public static final String getListList = "https://app.newsportal.example/8816/getList.php";
    public static final String getVideoList = "https://app.newsportal.example/8816/getVideoList.php";

    public static final String getVideoDatialList = "https://app.newsportal.example/8816/getVList.php";

    /**
     * The share report and visit endpoints are plain addresses on the main base path, like the
     * list endpoints above.
     */
    public static final String post_shareInfo = "https://app.newsportal.example/8816/shareReport.php";
    public static final String VideoAddVisit = "https://app.newsportal.example/8816/addVisit.php";
    public static final String getStudentList = "https://app.newsportal.example/8816/getDisciple.php";

    public static final String getGlobalMsg = "https://app.newsportal.example/8816/getGlobalMsg.php";
    //收货地址
    public static final String GET_ADDRESS = "https://app.newsportal.example/8816/getAddress.php";
    /**
     * ADD_ADDRESS and TAKE_BACK follow GET_ADDRESS under the same base path. Only GET_ADDRESS is
     * covered by the address comment above.
     */
    public static final String ADD_ADDRESS = "https://app.newsportal.example/8816/addAddress.php";
    public static final String TAKE_BACK = "https://app.newsportal.example/8816/takeBack.php";
    // 提交订单
    public static final String ORDER_BEFORE_PAY = "https://app.newsportal.example/8816/order_beforepay.php";
    // 查询订单状态
    public static final String ORDER_CHECK = "https://app.newsportal.example/8816/order_check.php";
    //获取限行信息
    public static final String GET_CAR_LIMIT = "https://app.newsportal.example/8816/getCarLimit.php";
    //获取悬浮窗URL
    public static final String GET_SHOP_URL = "https://app.newsportal.example/8816/getShopUrl.php";
    //获取配置Url
    public static final String GET_CONFIG_URL = "https://app.newsportal.example/8816/getConfig.php";
    //意见反馈
    public static final String FEEDBACK = "https://app.newsportal.example/8816/feedback.php";

    //完善信息
    public static final String UP_USER_INFO = "https://app.newsportal.example/8816/upUserInfo.php";

    //根据邀请码获取对方信息
    public static final String GET_INFO_BY_INVITE = "https://app.newsportal.example/8816/getUinfoByInvite.php";

    //修改密码
    public static final String UPPASSWD = "https://app.newsportal.example/8816/upPasswd.php";
    //关于我们
    public static final String get_AboutOur = "https://app.newsportal.example/8816/aboutOur.php";

    /**
     * The shequ_ constants point into the society subpath. Several of them reuse top-level script
     * names, such as getNewsDetails, getDiscuss and discuss. For example, GET_NEWS_DETAILS and
     * shequ_GET_NEWS_DETAILS are different addresses, so swapping one for the other sends the
     * request to a different script.
     */
    public static final String shequ_getList = "https://app.newsportal.example/8816/society/getExchange.php";
    public static final String shequ_GET_NEWS_DETAILS = "https://app.newsportal.example/8816/society/getNewsDetails.php";
    public static final String shequ_GET_DISCUSS = "https://app.newsportal.example/8816/society/getDiscuss.php";
    public static final String shequ_Publish = "https://app.newsportal.example/8816/society/addExchange.php";
    public static final String shequ_DISCUSS = "https://app.newsportal.example/8816/society/discuss.php";
    public static final String shequ_getListNews = "https://app.newsportal.example/8816/society/getList.php";
    public static final String shequ_getMessage = "https://app.newsportal.example/8816/society/getMessage.php";
    public static final String shequ_addMessage = "https://app.newsportal.example/8816/society/addMessage.php";
    /**
     * SET_CommentLIKE is a separate endpoint from SET_LIKE, even though both sit on the main base
     * path.
     */
    public static final String SET_CommentLIKE = "https://app.newsportal.example/8816/setLike_comment.php";
    /**
     * GET_Live_LIST, GET_ZHIBO_LIST, RECORD_ZHIBO and ATTENTION_ZHIBO all share a separate API
     * subpath. That subpath is neither the main base path nor the society one.
     */
    public static final String GET_Live_LIST = "https://app.newsportal.example/8816/huajiaoApi/getLiveList-new.php";
    public static final String GET_ZHIBO_LIST = "https://app.newsportal.example/8816/huajiaoApi/list_huajiao.php";
    public static final String get_IntegralRule = "https://app.newsportal.example/8816/getUJfs.php";
    public static final String RECORD_ZHIBO = "https://app.newsportal.example/8816/huajiaoApi/record_huajiao.php";
    //删除账号
    public static final String get_DeleteAccount = "https://app.newsportal.example/8816/delUser.php";
    //每日关注
    public static final String ATTENTION_ZHIBO = "https://app.newsportal.example/8816/huajiaoApi/attention_yugao.php";
    /**
     * Reverse table that maps a code string back to its bracketed label. For example, "12" gives
     * "【我请客】". Keys are unpadded decimal strings, so "012" finds nothing. An int code has to be
     * turned into a string first, as with String.valueOf(12), because an Integer key never equals
     * a String key and the lookup returns null.
     */
    public static WeakHashMap<String, String> GET_PLATE_NAME_MAPS = new WeakHashMap<>();

    static {
        // Static initializers and field initializers run in source order, so this block runs after
        // both map fields above have been assigned. If the block were placed above the
        // GET_PLATE_NAME_MAPS declaration, its puts into that map would hit a null field and class
        // initialization would fail.
        UPLOAD_PIC_MAPS.put("【随手拍】", "4");
        UPLOAD_PIC_MAPS.put("【直播】", "7");
        UPLOAD_PIC_MAPS.put("【拼团】", "8");
        UPLOAD_PIC_MAPS.put("【凑单】", "9");
        UPLOAD_PIC_MAPS.put("【晒物】", "10");
        UPLOAD_PIC_MAPS.put("【纠结】", "11");

        // The codes rise by one from 7 to 28 across these blank-line groups. Code 4 comes first,
        // and 5 and 6 have no label in either map.
        UPLOAD_PIC_MAPS.put("【我请客】", "12");
        UPLOAD_PIC_MAPS.put("【AA制】", "13");
        UPLOAD_PIC_MAPS.put("【谁请我】", "14");
        UPLOAD_PIC_MAPS.put("【求租】", "15");
        UPLOAD_PIC_MAPS.put("【出租】", "16");

        // put replaces the value for a key that already exists. A label repeated here with a new
        // code would keep only the last code in this map, while the reverse map would hold both
        // codes pointing to that label.
        UPLOAD_PIC_MAPS.put("【想买房】", "17");
        UPLOAD_PIC_MAPS.put("【想卖房】", "18");
        UPLOAD_PIC_MAPS.put("【找男朋友】", "19");
        UPLOAD_PIC_MAPS.put("【找女朋友】", "20");

        // The codes in this last group run from 21 to 28, giving 23 label entries in total.
        UPLOAD_PIC_MAPS.put("【早教】", "21");
        UPLOAD_PIC_MAPS.put("【幼儿园】", "22");
        UPLOAD_PIC_MAPS.put("【小学】", "23");
        UPLOAD_PIC_MAPS.put("【初中】", "24");
        UPLOAD_PIC_MAPS.put("【高中】", "25");
        UPLOAD_PIC_MAPS.put("【大学】", "26");
        UPLOAD_PIC_MAPS.put("【留学】", "27");
        UPLOAD_PIC_MAPS.put("【课外辅导】", "28");
        // Each put below mirrors one above with key and value swapped, so both maps hold the same
        // 23 pairs. For example, UPLOAD_PIC_MAPS.get("【直播】") gives "7", and
        // GET_PLATE_NAME_MAPS.get("7") gives "【直播】" back. Adding or changing a label means editing
        // both lists; otherwise the label-to-code-to-label round trip ends in null.
        GET_PLATE_NAME_MAPS.put("4", "【随手拍】");
        GET_PLATE_NAME_MAPS.put("7", "【直播】");
        GET_PLATE_NAME_MAPS.put("8", "【拼团】");
        GET_PLATE_NAME_MAPS.put("9", "【凑单】");
        GET_PLATE_NAME_MAPS.put("10", "【晒物】");
        GET_PLATE_NAME_MAPS.put("11", "【纠结】");

        GET_PLATE_NAME_MAPS.put("12", "【我请客】");
        GET_PLATE_NAME_MAPS.put("13", "【AA制】");
        GET_PLATE_NAME_MAPS.put("14", "【谁请我】");
        GET_PLATE_NAME_MAPS.put("15", "【求租】");
        GET_PLATE_NAME_MAPS.put("16", "【出租】");

        // The codes 17 to 20 match, in the same order, the 17 to 20 group in UPLOAD_PIC_MAPS
        // above. Changing the order here without changing it there would break the inverse
        // pairing.
        GET_PLATE_NAME_MAPS.put("17", "【想买房】");
        GET_PLATE_NAME_MAPS.put("18", "【想卖房】");
        GET_PLATE_NAME_MAPS.put("19", "【找男朋友】");
        GET_PLATE_NAME_MAPS.put("20", "【找女朋友】");

        GET_PLATE_NAME_MAPS.put("21", "【早教】");
        GET_PLATE_NAME_MAPS.put("22", "【幼儿园】");
        GET_PLATE_NAME_MAPS.put("23", "【小学】");
        GET_PLATE_NAME_MAPS.put("24", "【初中】");
        GET_PLATE_NAME_MAPS.put("25", "【高中】");
        GET_PLATE_NAME_MAPS.put("26", "【大学】");
        GET_PLATE_NAME_MAPS.put("27", "【留学】");
        // The highest code is 28. Any code outside 4 and 7 to 28 returns null from this map.
        GET_PLATE_NAME_MAPS.put("28", "【课外辅导】");
    }
}
