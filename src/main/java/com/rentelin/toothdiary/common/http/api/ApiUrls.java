/*
 * Central table of server endpoint and web page addresses. Each field is a string built once,
 * during class initialization, by joining a base address with a fixed path: API fields use
 * apiBaseUrl, and share and H5 page fields use webBaseUrl. Static fields initialize in textual
 * order, so the bases are declared first and each endpoint captures the base value that existed at
 * that moment. The three upload fields hold only a relative path with no base. Fields ending in a
 * slash or in "?id=" are prefixes to which a caller appends an identifier.
 */
package com.rentelin.toothdiary.common.http.api;

/**
 *
 * @describe 接口地址管理类
 */

public class ApiUrls {

    /**
     * Declared final, unlike the other two bases, so it cannot be reassigned at runtime.
     */
    public static final String siteBaseUrl = "http://clinic-app.example/";
    /**
     * Read from the system property api.base.url, falling back to the default address when the
     * property is absent. The lookup happens once, during class initialization, and every API
     * endpoint below is concatenated from it immediately; with a base B, loginUrl becomes B
     * followed by "user/login". Assigning a new value to apiBaseUrl afterwards changes none of the
     * endpoint strings already built, so a different server must be chosen through the property
     * before the class is first used.
     */
    public static String apiBaseUrl = System.getProperty("api.base.url", "http://203.0.113.10:8081/super_api/");
    /**
     * Prefix for the H5 pages and share links near the end of the class. For example,
     * dynamicWebUrl is this value plus "mobile/dynamic.html?id=", so appending an id of 42
     * addresses the dynamic page for item 42. Like apiBaseUrl, it is copied into those fields at
     * class initialization, so reassigning it later leaves them unchanged.
     */
    public static String webBaseUrl = "http://www.clinic-app.example/".toString();

    /**登录-手机密码**/
    public static String loginUrl =
            apiBaseUrl + "user/login";

    /**退出登录**/
    public static String logoutUrl =
            apiBaseUrl + "user/logout";

    /**注册**/
    public static String registerUrl =
            apiBaseUrl + "user/register";

    /**找回密码**/
    public static String findPasswordUrl =
            apiBaseUrl + "user/findPassword";

    /**修改密码**/
    public static String updatePasswordUrl =
            apiBaseUrl + "user/updatePassword";

    /**修改用户信息**/
    public static String updateUserInfoUrl =
            apiBaseUrl + "user/updateUserInfo";

    /**修改用户头像**/
    public static String updateUserHeaderUrl =
            apiBaseUrl + "user/updateUserHeader";

    /**获取用户信息**/
    public static String getUserInfoUrl =
            apiBaseUrl + "user/getUserInfo";

    /**获取用户消息列表**/
    public static String userMessageListUrl =
            apiBaseUrl + "user/getUserMessageList";

    /**获取用户粉丝列表**/
    public static String userFanListUrl =
            apiBaseUrl + "user/getUserFanList";

    /**获取用户关注列表**/
    public static String userAttentionListUrl =
            apiBaseUrl + "user/getUserAttentionList";

    /**关注或取消关注用户**/
    public static String attentionUserUrl =
            apiBaseUrl + "user/attentionUser";

    /**绑定用户手机号**/
    public static String bindMobileUrl =
            apiBaseUrl + "user/bindMobile";

    /**第三方登录绑定手机号码**/
    public static String bindOtherPlatformUrl =
            apiBaseUrl + "user/bindOtherPlatform";

    /**解绑关联第三方**/
    public static String unBindUrl =
            apiBaseUrl + "user/unBind";

    /**获取用户关联列表**/
    public static String bindListUrl =
            apiBaseUrl + "user/getBindList";

    /**校验用户登录状态**/
    public static String checkLoginStatusUrl =
            apiBaseUrl + "user/checkLoginStatus";

    /**第三方快捷登录**/
    public static String loginFromAuthorizedUrl =
            apiBaseUrl + "user/loginFromAuthorized";

    /**保存用户日历**/
    public static String saveUserCalenderUrl =
            apiBaseUrl + "user/saveUserCalender";

    /**获取用户日历**/
    public static String userCalenderUrl =
            apiBaseUrl + "user/getUserCalender";

    /**获取牙病分类列表**/
    public static String toothTypeListUrl =
            apiBaseUrl + "article/getToothTypeList";

    /**获取牙病文章详情**/
    public static String toothArticleDetailUrl =
            apiBaseUrl + "article/getToothArticleDetail";

    /**获取牙病文章列表**/
    public static String toothArticleListUrl =
            apiBaseUrl + "article/getToothArticleList";

    /**发布牙病文章**/
    public static String issueToothArticleUrl =
            apiBaseUrl + "article/issueToothArticle";

    /**删除牙病文章**/
    public static String deleteToothArticleUrl =
            apiBaseUrl + "article/deleteToothArticle";

    /**发布动态**/
    public static String issueDynamicUrl =
            apiBaseUrl + "dynamic/issueDynamic";

    /**删除动态**/
    public static String deleteDynamicUrl =
            apiBaseUrl + "dynamic/deleteDynamic";

    /**获取动态详情**/
    public static String dynamicDetailUrl =
            apiBaseUrl + "dynamic/getDynamicDetail";

    /**获取动态列表**/
    public static String dynamicListUrl =
            apiBaseUrl + "dynamic/getDynamicList";

    /**删除评论**/
    public static String deleteCommentUrl =
            apiBaseUrl + "common/deleteComment";

    /**发布评论**/
    public static String issueCommentUrl =
            apiBaseUrl + "common/issueComment";

    /**回复评论**/
    public static String replyCommentUrl =
            apiBaseUrl + "common/replyComment";

    /**获取评论列表**/
    public static String commentListUrl =
            apiBaseUrl + "common/getCommentList";

    /**获取评论回复列表**/
    public static String commentReplyListUrl =
            apiBaseUrl + "common/getCommentReplyList";

    /**获取短信验证码**/
    public static String smsAuthCodeUrl =
            apiBaseUrl + "common/getSmsAuthCode";

    /**意见反馈**/
    public static String feedbackUrl =
            apiBaseUrl + "common/feedback";



    /**关于我们**/
    public static String aboutUsUrl =
            apiBaseUrl + "common/getAboutUs";


    /**校验验证码**/
    public static String validateAuthCodeUrl =
            apiBaseUrl + "common/validateAuthCode";

    /**获取短信验证码**/
    public static String smsAuthCodeRequestUrl =
            apiBaseUrl + "common/getSmsAuthCode";

    /**收藏或取消收藏**/
    public static String collectOrCancelUrl =
            apiBaseUrl + "common/collectOrCancel";

    /**获取所有城市**/
    public static String fullAreaUrl =
            apiBaseUrl + "common/getFullArea";


    /**点赞或取消点赞**/
    public static String likeOrCancelUrl =
            apiBaseUrl + "common/likeOrCancel";

    /**获取动态等发布的图片列表**/
    public static String imagesListUrl =
            apiBaseUrl + "common/getImagesList";

    /**获取七牛云token**/
    public static String qiNiuUpTokenUrl =
            apiBaseUrl + "common/getQiNiuUpToken";


    /**图片上传**/
    public static String uploadPath =
            "common/upload";

    /**文章多图片上传**/
    public static String uploadArticlePicsPath =
            "common/uploadArticlPics";

    /**动态多图片处理**/
    public static String uploadDynamicPicsPath =
            "common/uploadDynamicPics";


    /**保存分享记录**/
    public static String saveShareRecordUrl =
            apiBaseUrl + "common/saveShareRescord";



    /**保存用户推送消息设置**/
    public static String saveUserPushSetUrl =
            apiBaseUrl + "common/saveUserPushSet";

    /**查询用户推送消息设置**/
    public static String userPushSetUrl =
            apiBaseUrl + "common/getUserPushSet";

    //1.登录注册+绑定接口
    /**登录注册**/
    public static String userLoginV2Url =
            apiBaseUrl + "/user_v2/login";

    /**绑定第三方**/
    public static String snsBindUrl =
            apiBaseUrl + "/user_v2/sns/bind";

    //2.专题接口
    /**保存专题用户信息**/
    public static String saveToothTopicUserUrl =
            apiBaseUrl + "/topic/saveToothTopicUser";

    //3.牙套接口
    /**查询牙套信息**/
    public static String toothBracesInfoUrl =
            apiBaseUrl + "/braces/getToothBracesInfo";

    /**保存牙套信息**/
    public static String saveToothBracesInfoUrl =
            apiBaseUrl + "/braces/saveToothBracesInfo";

    //4.首页推荐及问题接口

    /**获取首页推荐列表**/
    public static String homeRecommendUrl =
            apiBaseUrl + "/home/recommend";

    /**获取问题列表**/
    public static String problemListUrl =
            apiBaseUrl + "/problem/list";

    /**获取问题回复**/
    public static String problemRepliesUrl =
            apiBaseUrl + "/problem/replys";

    /**获取问题回复列表**/
    public static String problemReplyListUrl =
            apiBaseUrl + "/problem/replylist/";


    /**问题详情**/
    public static String problemUrl =
            apiBaseUrl + "/problem/";

    /**对回复点赞或取消点赞**/
    public static String problemReplyUrl =
            apiBaseUrl + "/problem/reply/";

    /**回复问题**/
    public static String problemReplyPostUrl =
            apiBaseUrl + "/problem/reply";


    /**获取视频列表**/
    public static String videoListUrl =
            apiBaseUrl + "/video/list";


    /**视频详情**/
    public static String videoUrl =
            apiBaseUrl + "/video/";



    /**首页计时内容**/
    public static String homeTimerUrl =
            apiBaseUrl + "/home/timer";



    /**推荐用户**/
    public static String recommendUserUrl =
            apiBaseUrl + "/user/getRecommendUser";



    /**获取文章列表**/
    public static String articleListUrl =
            apiBaseUrl + "/article/getArticleList";


    /**查询关注的动态**/
    public static String attentionDynamicUrl =
            apiBaseUrl + "/user_v2/attention/dynamic";


    /**添加问题**/
    public static String addProblemUrl =
            apiBaseUrl + "/problem/add";


    /**专栏文章**/
    public static String articleAuthorColumnUrl =
            apiBaseUrl + "/article/authorColumn/";


    /**专栏视频**/
    public static String videoAuthorColumnUrl =
            apiBaseUrl + "/video/authorColumn/";



    /**删除问题**/
    public static String deleteProblemUrl =
            apiBaseUrl + "/problem/delete/";



    /**删除回复**/
    public static String deleteProblemReplyUrl =
            apiBaseUrl + "/problem/reply/delete/";



    /**查询用户的消息**/
    public static String userMessagesUrl =
            apiBaseUrl + "/user/getUserMessageList";


    //首页轮播
    public static String bannerListUrl =
            apiBaseUrl + "/banner/list";


    //查询用户的问题或动态
    public static String myProblemDynamicUrl =
            apiBaseUrl + "/me/problem/dynamic";


    //推送接口
    public static String bindDeviceUrl =
            apiBaseUrl + "/common/bindDevice";


    //搜索start
    //关键词列表
    public static String keywordListUrl =
            apiBaseUrl +"/keyword/list";

    //全站搜索
    public static String searchAllUrl =
            apiBaseUrl +"/common/search/all";


    //动态搜索
    public static String searchDynamicUrl =
            apiBaseUrl +"/dynamic/searchDynamic";


    //问题搜索
    public static String searchProblemUrl =
            apiBaseUrl +"/problem/searchProblem";
    //搜索end


    //预约模块start
    //获取附近的门诊列表
    public static String nearHospitalListUrl =
            apiBaseUrl +"/hospitalInfo/near/list";

    //门诊所在城市列表
    public static String hospitalCitysUrl =
            apiBaseUrl +"/hospitalInfo/citys";

    /**最新门诊活动**/
    public static String lastHospitalActivityUrl =
            apiBaseUrl +"/hospitalActivity/last";


    //提交预约
    public static String hospitalReserveInsertUrl =
            apiBaseUrl +"/hospitalReserve/insert";

    /**门诊详情**/
    public static String hospitalInfoUrl =
            apiBaseUrl +"/hospitalInfo/";


    /**门诊医生列表**/
    public static String hospitalDoctorListUrl =
            apiBaseUrl +"/hospitalDoctor/list";


    /**门诊活动详情**/
    public static String hospitalActivityUrl =
            apiBaseUrl +"/hospitalActivity/";


    //查询我预约的门诊
    public static String myReserveUrl =
            apiBaseUrl +"/hospitalReserve/myReserve";

    /**取消预约**/
    public static String cancelReserveUrl =
            apiBaseUrl +"/hospitalReserve/cancel/";

    //查询预约信息
    public static String reserveInfoUrl =
            apiBaseUrl +"/hospitalReserve/reserveInfo/";

    //获取我点赞的内容
    public static String likedListUrl =
            apiBaseUrl +"/me/lisked/list";

    //获取我收藏的内容
    public static String collectedListUrl =
            apiBaseUrl +"/me/collected/list";

    //参加门诊活动
    public static String joinActivityUrl =
            apiBaseUrl +"/hospitalActivity/join";

    //提交举报
    public static String reportUrl =
            apiBaseUrl +"/common/report";

    //更换手机号
    public static String updateMobileUrl =
            apiBaseUrl +"/user/updateMobile";

    //系统消息
    public static String systemMsgUrl =
            apiBaseUrl +"/msg/systemMsg";

    //预约模块end

    //h5端链接 以下是分享url的前半段部分
    /**动态分享**/
    public static String dynamicWebUrl =
            webBaseUrl + "mobile/dynamic.html?id=";

    /**文章分享**/
    public static String articleWebUrl =
            webBaseUrl + "mobile/article.html?id=";

    /**视频分享**/
    public static String videoWebUrl =
            webBaseUrl + "mobile/video.html?id=";

    /**问题分享**/
    public static String problemWebUrl =
            webBaseUrl + "mobile/problem.html?id=";

    /**回复分享**/
    public static String replyWebUrl =
            webBaseUrl + "mobile/reply.html?";

    /**门诊分享**/
    public static String hospitalWebUrl =
            webBaseUrl + "mobile/hospital.html?id=";

    /**商品分享**/
    public static String commodityWebUrl =
            webBaseUrl + "mobile/commodity.html?id=";

    /**版本检测**/
    public static String versionCheckUrl =
            apiBaseUrl +"/version/check/";

    //标签列表
    public static String markListUrl =
            apiBaseUrl +"/mark/list";


    /**首页数据**/
    public static String homeIndexUrl =
            apiBaseUrl +"/home/index";


    //产品模块接口start
    /**获取门诊商品分类**/
    public static String hospitalProductTypesUrl =
            apiBaseUrl +"/hospitalInfo/productTypes";

    /**创建门诊商品订单**/
    public static String createProductOrderUrl =
            apiBaseUrl +"/hospitalProduct/create/order";


    /**门诊产品详情**/
    public static String productDetailUrl =
            apiBaseUrl +"/hospitalProduct/detail/";


    /**门诊产品支付**/
    public static String payProductUrl =
            apiBaseUrl +"/hospitalProduct/pay/";


    /**获取门诊商品列表**/
    public static String productListUrl =
            apiBaseUrl +"/hospitalProduct/list";

    /**获取订单列表**/
    public static String productOrderListUrl =
            apiBaseUrl +"/hospitalProductOrder/list";

    /**获取订单详情**/
    public static String productOrderDetailUrl =
            apiBaseUrl +"/hospitalProductOrder/detail/";

    /**获取我收藏的门诊**/
    public static String collectedHospitalsUrl =
            apiBaseUrl +"/me/collected/hospitals";

    /**获取我收藏的商品**/
    public static String collectedProductsUrl =
            apiBaseUrl +"/me/collected/products";

    /**提交评价**/
    public static String evaluateProductUrl =
            apiBaseUrl +"/hospitalProduct/evaluate";


    /**预约请求**/
    public static String reserveProductUrl =
            apiBaseUrl +"/hospitalProduct/reserve/";


    /**产品评价列表**/
    public static String productEvaluationsUrl =
            apiBaseUrl +"/hospitalProduct/getEvaluations";
    //产品模块接口-end



    //h5链接
    /**贷款服务链接地址**/
    public static String loanWebUrl =
            webBaseUrl + "mobile/loan.html";

    /**保障服务链接地址**/
    public static String protectionWebUrl =
            webBaseUrl + "mobile/protection.html";

    /**门诊活动链接地址**/
    public static String hospitalActivityWebUrl =
            webBaseUrl + "mobile/hospitalActivity.html?id=";

    /**门诊-更多医生**/
    public static String docListWebUrl =
            webBaseUrl + "mobile/docList.html ";



    /**退款**/
    public static String refundProductUrl =
            apiBaseUrl + "/hospitalProduct/refund/";

    /**更新用户区域**/
    public static String updateUserAreaUrl =
            apiBaseUrl + "/user/updateUserArea";
}
