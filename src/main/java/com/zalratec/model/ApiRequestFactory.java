/*
 * Builds the request objects the app uses to reach its backend. Each public static method
 * constructs one new request object around a fixed endpoint string and returns it, sometimes after
 * calling setUseJWT(true) on it. The methods share no state and need no call order, and the only
 * field is the serialVersionUID constant. The endpoint strings come in three forms. Bare operation
 * names such as "GetBookDetail" go to ChannelMainRequest, WebMainRequest and UserMainRequest.
 * Relative paths such as "api/Book/GetBookInfos" go to ChannelRequest, ChannelV2Request,
 * WebRequest, Web2Request, JwtPostRequest and UserServiceRequest, and one complete absolute
 * address goes to RootRequest.
 */
package com.zalratec.model;

import java.io.Serializable;

/**
 * Holds no instance data, so every useful member is a static factory that callers use without
 * creating an object. The Serializable marker only affects how an instance of this class itself
 * would be written.
 */
public class ApiRequestFactory implements Serializable {

    /**
     * Pins the serialization stream identifier, so recompiling the class does not change it and
     * previously written instances stay readable. Being public only makes it visible to other
     * code; serialization accepts any access modifier for this field.
     */
    public static final long serialVersionUID = 1L;

    /**
     * Every factory builds its result the same way: construct one request object around a fixed
     * string and return it. Here the string is a bare operation name with no slash-separated
     * segments, unlike the path-style strings handed to ChannelRequest and ChannelV2Request
     * further down.
     */
    public static ApiRequest GET_IRC_GENERAL_INFO() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return new ChannelMainRequest("GetIrcGeneralInfo");
    }

    /**
     * Wraps a bare operation name in WebMainRequest. Because the method calls new on every
     * invocation, two callers never receive the same object, so anything one caller changes on its
     * request stays with that caller.
     */
    public static ApiRequest UPDATE_DEVICE_TOKEN() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return new WebMainRequest("UpdateDeviceToken");
    }

    /**
     * Uses the same WebMainRequest pattern as UPDATE_DEVICE_TOKEN with a different operation name.
     * The declared return type is ApiRequest, so callers work only with what ApiRequest exposes,
     * whatever the concrete wrapper.
     */
    public static ApiRequest GET_UPDATE_FLAG() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return new WebMainRequest("GetUpdateFlag");
    }

    /**
     * The _U suffix marks the UserMainRequest form of "GetMessageList". GET_MESSAGE_LIST_C passes
     * the identical name to ChannelMainRequest, so the wrapper type is the only difference between
     * the two. Picking the wrong factory changes which request class carries the name.
     */
    public static ApiRequest GET_MESSAGE_LIST_U() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return new UserMainRequest("GetMessageList");
    }

    /**
     * The operation string differs from the identifier: this method builds "GetUserComment".
     * Searching for the string will therefore not find a method with a matching name.
     */
    public static ApiRequest GET_MY_ISSUE_BOOK_COMMENT() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return new UserMainRequest("GetUserComment");
    }

    /**
     * Sibling of GET_MY_ISSUE_BOOK_COMMENT. Both use UserMainRequest, and this one carries
     * "GetUserReply".
     */
    public static ApiRequest GET_MY_REPLY_BOOK_COMMENT() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return new UserMainRequest("GetUserReply");
    }

    /**
     * Builds WebMainRequest "AddReadTime". UPLOAD_READ_TIME is a separate request: it uses the
     * path api/user/UpLoadReadTimes through UserServiceRequest with setUseJWT(true), so the two
     * are not aliases of each other.
     */
    public static ApiRequest ADD_READ_TIME() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return new WebMainRequest("AddReadTime");
    }

    /**
     * The recharge configuration and banner factories both use ChannelMainRequest. Other
     * recharge-related strings go elsewhere: TAKE_RECHARGE_DISCOUNT uses a WebRequest path and
     * GET_ACTIVITY_CONFIG a ChannelV2Request path under api/Recharge.
     */
    public static ApiRequest GET_RECHARGE_CONFIG() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return new ChannelMainRequest("GetRechargeConfig");
    }

    public static ApiRequest GET_RECHARGE_BANNER() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return new ChannelMainRequest("GetRechargeBanner");
    }

    /**
     * The operation string is passed exactly as written. Nothing in this class alters, normalises
     * or validates any endpoint string.
     */
    public static ApiRequest GET_NEW_RECOMMOND_BOOKS() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return new ChannelMainRequest("GetNewRecommondBooks");
    }

    /**
     * First ChannelRequest factory. Its argument is a relative path of the form area/operation
     * under api rather than a bare name, so the area segment, here Book, is part of the string
     * itself.
     */
    public static ApiRequest GET_BOOK_INFOS() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return new ChannelRequest("api/Book/GetBookInfos");
    }

    /**
     * ChannelV2Request with a relative path. Whether a path goes to ChannelRequest or
     * ChannelV2Request is decided by the factory chosen here, not by anything in the path.
     */
    public static ApiRequest GET_HOME_TIME_BOOKS() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return new ChannelV2Request("api/BookShelf/GetHomeTimeBooks");
    }

    public static ApiRequest GET_ACTIVITY_CONFIG() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return new ChannelV2Request("api/Recharge/GetActivityConfig");
    }

    /**
     * Book-area path on ChannelV2Request. GET_BOOK_INFOS puts the same api/Book area on
     * ChannelRequest, so an area is not tied to one wrapper.
     */
    public static ApiRequest GET_APP_TYPE_BOOKS() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return new ChannelV2Request("api/Book/GetAppTypeBooks");
    }

    public static ApiRequest UPDATE_PERF_ID() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return new WebMainRequest("UpdatePerfID");
    }

    /**
     * Chapter-list factory. This one and GET_LAST_UPDATE_CHAPTER_LIST both use ChannelMainRequest,
     * but the latter's operation string is "GetLastChapter", shorter than its identifier.
     */
    public static ApiRequest GET_ALL_CHAPTER_INFO_BY_BOOKID() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return new ChannelMainRequest("GetAllChapterInfoByBookId");
    }

    public static ApiRequest GET_LAST_UPDATE_CHAPTER_LIST() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return new ChannelMainRequest("GetLastChapter");
    }

    public static ApiRequest UPLOAD_DG_MESSAGE() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return new WebMainRequest("UpLoadDGMessage");
    }

    /**
     * One of only two WebRequest factories; the other is POST_RECEIVE_LIN_QUE. Both take a
     * relative path under api, while WebMainRequest elsewhere receives bare names.
     */
    public static ApiRequest TAKE_RECHARGE_DISCOUNT() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return new WebRequest("api/Order/TakeRechargeDiscount");
    }

    /**
     * GET_BOOK_DOWNLOAD_KEY and GET_KEY_BY_FILENAME are both ChannelMainRequest factories that
     * differ only in the operation name. Neither takes arguments, so nothing about a specific book
     * or file name is set here.
     */
    public static ApiRequest GET_BOOK_DOWNLOAD_KEY() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return new ChannelMainRequest("GetBookDownloadKey");
    }

    public static ApiRequest GET_KEY_BY_FILENAME() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return new ChannelMainRequest("GetKeyByFileName");
    }

    public static ApiRequest GET_RECOMMEND_STATUS() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return new ChannelMainRequest("GetRecommendStatus");
    }

    /**
     * BookShelf-area path on ChannelV2Request, alongside GET_HOME_TIME_BOOKS and
     * GET_REC_BOOKS_BY_DATE.
     */
    public static ApiRequest GET_BOOK_SHELF_TAG() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return new ChannelV2Request("api/BookShelf/GetBookShelfTag");
    }

    /**
     * The identifier splits the words differently from the string "GetSignRecommendations". The
     * request is built from the string, not from the identifier.
     */
    public static ApiRequest GET_SIGNRECOMMEND_ATIONS() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return new ChannelMainRequest("GetSignRecommendations");
    }

    public static ApiRequest GET_BOOKSHELF_BANNER() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return new ChannelMainRequest("GetBookShelfBanner");
    }

    public static ApiRequest GET_MONTH_PERFER() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return new UserMainRequest("GetMonthPerfer");
    }

    public static ApiRequest GET_PINT_EREST() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return new ChannelMainRequest("GetPinterest");
    }

    /**
     * USER_LOGIN uses WebMainRequest with a bare name. USER_LOGIN_BY_PHONE, USER_LOGIN_By_OTHER
     * and USER_LOGIN_By_PWD instead build UserServiceRequest paths with setUseJWT(true), so they
     * are distinct requests rather than variants of this one.
     */
    public static ApiRequest USER_LOGIN() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return new WebMainRequest("UserLogin");
    }

    /**
     * GET_BOOK_AWARD_INFO and GET_BOOK_AWARD_LIST are sibling ChannelMainRequest factories that
     * differ only in the operation name.
     */
    public static ApiRequest GET_BOOK_AWARD_INFO() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return new ChannelMainRequest("GetBookAwardInfo");
    }

    public static ApiRequest GET_BUILT_IN_BOOK() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return new ChannelMainRequest("GetBuiltInBook");
    }

    public static ApiRequest GET_BOOK_AWARD_LIST() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return new ChannelMainRequest("GetBookAwardList");
    }

    public static ApiRequest CREATE_USER_SOURCE() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return new WebMainRequest("CreateUserSource");
    }

    /**
     * Builds a JwtPostRequest and returns the value of setUseJWT(true) called on it, so the caller
     * receives the chained call's result. APPRENTICE builds the same kind of request for a path
     * that differs from this one only in the capital B of Bean.
     */
    public static ApiRequest register_APPRENTICE() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return new JwtPostRequest("api/bean/Apprentice").setUseJWT(true);
    }

    /**
     * Builds a bare "Reward" on WebMainRequest. SHARE_REWARD, WELFARE_REWARD and RECEIVE_REWARD
     * each use a different path and request class, so none of them is an alias of this one.
     */
    public static ApiRequest REWARD() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return new WebMainRequest("Reward");
    }

    /**
     * The second WebRequest factory. Its path lies in the Invitation area, which
     * CREATE_INVITATION_CODE also targets through an overridden WebMainRequest.
     */
    public static ApiRequest POST_RECEIVE_LIN_QUE() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return new WebRequest("api/Invitation/Registered");
    }

    /**
     * The discussion writes CREATE_DISCUSS_REPLY, PRAISE_DISCUSS and CREATE_DISCUSS all use
     * WebMainRequest. The matching reads, GET_CHAPTER_DISCUSS and GET_CHAPTER_DISCUSS_REPLY, use
     * ChannelMainRequest, so reads and writes for the same feature go through different wrappers.
     */
    public static ApiRequest CREATE_DISCUSS_REPLY() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return new WebMainRequest("CreateDiscussReply");
    }

    public static ApiRequest PRAISE_DISCUSS() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return new WebMainRequest("PraiseDiscuss");
    }

    public static ApiRequest CREATE_DISCUSS() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return new WebMainRequest("CreateDiscuss");
    }

    /**
     * Builds WebMainRequest "ShareUrl". GET_GOLD_BEAN_SHARE_URL reaches a share URL through the
     * JWT-enabled path api/User/GetShareUrl instead.
     */
    public static ApiRequest SHARE_URL() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return new WebMainRequest("ShareUrl");
    }

    public static ApiRequest GET_USER_LOVE_BOOKS() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return new UserMainRequest("GetUserLoveBooks");
    }

    /**
     * GET_BOOK_SERIES_U and GET_BOOK_SERIES_C both carry "GetBookSeries": the first through
     * UserMainRequest, the second through ChannelMainRequest. The suffix alone selects the
     * wrapper.
     */
    public static ApiRequest GET_BOOK_SERIES_U() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return new UserMainRequest("GetBookSeries");
    }

    public static ApiRequest GET_CHAPTER_DISCUSS_REPLY() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return new ChannelMainRequest("GetChapterDiscussReply");
    }

    public static ApiRequest GET_CHAPTER_DISCUSS() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return new ChannelMainRequest("GetChapterDiscusss");
    }

    /**
     * GET_APP_CONFIGS, GET_FONT_LIST and GET_OPEN_SCREEN_INFO take no arguments and are plain
     * ChannelMainRequest factories.
     */
    public static ApiRequest GET_APP_CONFIGS() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return new ChannelMainRequest("GetAppConfigs");
    }

    public static ApiRequest GET_FONT_LIST() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return new ChannelMainRequest("GetFontList");
    }

    public static ApiRequest GET_OPEN_SCREEN_INFO() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return new ChannelMainRequest("GetOpenScreenInfo");
    }

    /**
     * Channel-side twin of GET_MESSAGE_LIST_U: the operation name is identical and only the
     * wrapper differs.
     */
    public static ApiRequest GET_MESSAGE_LIST_C() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return new ChannelMainRequest("GetMessageList");
    }

    public static ApiRequest GET_DIALOG_ACTIVITY() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return new ChannelMainRequest("GetDialogActivity");
    }

    /**
     * The discussion count shares ChannelMainRequest with the discussion list reads, so a caller
     * that fetches both gets two independent objects.
     */
    public static ApiRequest GET_CHAPTER_DISCUSS_COUNT() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return new ChannelMainRequest("GetChapterDiscussCount");
    }

    /**
     * The book-listing factories by request type, category, VIP conditions and tag share
     * ChannelMainRequest. The free-tag variants below switch to ChannelRequest paths under
     * api/Free.
     */
    public static ApiRequest GET_BOOKS_BY_REQ_TYPE() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return new ChannelMainRequest("GetBooksByReqType");
    }

    public static ApiRequest GET_BOOKS_BY_CATEGORY() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return new ChannelMainRequest("GetBooksByCategory");
    }

    /**
     * Builds "GetVIPBooksByConditions". GET_VIP_CATEGORY_BOOK_LIST builds the different string
     * "GetBooksByVIPConditons", so the two factories are not interchangeable.
     */
    public static ApiRequest GET_VIP_BOOKS_BY_CONDITIONS() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return new ChannelMainRequest("GetVIPBooksByConditions");
    }

    public static ApiRequest GET_BOOKS_BY_BOOK_TAG() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return new ChannelMainRequest("GetBooksByBookTag");
    }

    /**
     * The two free-tag variants differ only in the last path segment, GetBooksByBookTag versus
     * GetFreeBooksByBookTag. Both sit under api/Free on ChannelRequest. This one reuses
     * GET_BOOKS_BY_BOOK_TAG's operation name, but as a path on another wrapper.
     */
    public static ApiRequest GET_BOOKS_BY_BOOK_TAG_By_FREE() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return new ChannelRequest("api/Free/GetBooksByBookTag");
    }

    public static ApiRequest GET_BOOKS_BY_BOOK_TAG_By_FREE_2() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return new ChannelRequest("api/Free/GetFreeBooksByBookTag");
    }

    /**
     * The four tag-info factories use four different routes. They are a bare ChannelMainRequest
     * name, ChannelRequest paths under api/HomeBook and api/Free, and a JwtPostRequest path with
     * setUseJWT(true). The suffix on each identifier is what selects the route.
     */
    public static ApiRequest GET_JINGXUAN_TAG_INFO() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return new ChannelMainRequest("GetJingXuanTagInfo");
    }

    public static ApiRequest GET_JINGXUAN_TAG_INFO_S() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return new ChannelRequest("api/HomeBook/GetTagInfos");
    }

    /**
     * The only tag-info request that goes through JwtPostRequest and setUseJWT(true).
     */
    public static ApiRequest GET_JINGXUAN_TAG_INFO_BIG_DATA() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return new JwtPostRequest("api/freeBook/LoadBigDataTagInfo").setUseJWT(true);
    }

    /**
     * ChannelRequest path. GET_CONTENT_ADVERT_SELF and GET_SHOW_ADVERT_CONFIGS reach the ad area
     * through JWT-enabled JwtPostRequest paths instead.
     */
    public static ApiRequest GET_ADVERT_CONTENT() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return new ChannelRequest("api/Ament/Content");
    }

    /**
     * Shares the api/HomeBook area with GET_JINGXUAN_TAG_INFO_S, both on ChannelRequest.
     */
    public static ApiRequest GET_PRIMARY_TITLE() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return new ChannelRequest("api/HomeBook/GetPrimaryTitle");
    }

    public static ApiRequest GET_JINGXUAN_TAG_INFO_BY_FREE() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return new ChannelRequest("api/Free/GetTagInfos");
    }

    public static ApiRequest GET_BOOK_DETAIL() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return new ChannelMainRequest("GetBookDetail");
    }

    public static ApiRequest GET_CHAPTER_PRE_VIEW() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return new ChannelMainRequest("GetChapterPreview");
    }

    /**
     * Three recommendation requests exist side by side. This one keeps the bare name on
     * ChannelMainRequest. GET_HOBBY_RECOMMEND_BOOKS sends api/Book/GetRecommendBooks through
     * ChannelV2Request, and GET_NEW_USER_RECOMMOND_BOOKS uses a JWT-enabled UserServiceRequest
     * path.
     */
    public static ApiRequest GET_RECOMMEND_BOOKS() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return new ChannelMainRequest("GetRecommendBooks");
    }

    public static ApiRequest GET_BOOKS_BY_KEY_WORDS() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return new ChannelMainRequest("GetBooksByKeyWords");
    }

    /**
     * The post and comment reads, from GET_BOOK_POST through GET_BOOK_COMMENT_REPLY_LIST, are
     * ChannelMainRequest factories. The matching writes, the POST_ADD factories, use
     * WebMainRequest.
     */
    public static ApiRequest GET_BOOK_POST() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return new ChannelMainRequest("GetBookPost");
    }

    public static ApiRequest GET_POST_REPLY() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return new ChannelMainRequest("GetPostReply");
    }

    public static ApiRequest GET_GOOD_COMMENT_LIST() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return new ChannelMainRequest("GetGoodCommentList");
    }

    public static ApiRequest GET_BOOK_COMMENT_LIST() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return new ChannelMainRequest("GetBookCommentList");
    }

    public static ApiRequest GET_BOOK_COMMENT_REPLY_LIST() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return new ChannelMainRequest("GetBookCommentReplyList");
    }

    public static ApiRequest GET_CATEGORYS() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return new ChannelMainRequest("GetCategorys");
    }

    public static ApiRequest GET_BOOK_SERIES_C() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return new ChannelMainRequest("GetBookSeries");
    }

    public static ApiRequest GET_EXCETIONAL_SERIES() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return new ChannelMainRequest("GetExcetionalSeries");
    }

    /**
     * Bare-name form of the series list. GET_SERIES_LIST2 targets a series list through a
     * ChannelV2Request path instead.
     */
    public static ApiRequest GET_SERIES_LIST() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return new ChannelMainRequest("GetSeriesList");
    }

    /**
     * The user home page, dynamics and weekly read-time reads all use UserMainRequest.
     */
    public static ApiRequest GET_USER_HOME_PAGE() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return new UserMainRequest("GetUserHomePage");
    }

    public static ApiRequest GET_USER_DYNAMICS() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return new UserMainRequest("GetUserDynamics");
    }

    /**
     * The operation string "GetWeekReadTimes" drops the User part that the identifier contains.
     */
    public static ApiRequest GET_USER_WEEK_READ_TIMES() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return new UserMainRequest("GetWeekReadTimes");
    }

    /**
     * Despite the GET_ prefix, this builds WebMainRequest "TimeExchangeCoupon". The identifier's
     * prefix does not decide the wrapper.
     */
    public static ApiRequest GET_TIME_EXCHANGE_COUPON() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return new WebMainRequest("TimeExchangeCoupon");
    }

    /**
     * The string is "GetAppUpdateRemind", longer than the identifier. GET_UPDATE_FLAG is a
     * separate WebMainRequest.
     */
    public static ApiRequest GET_APP_UPDATE() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return new ChannelMainRequest("GetAppUpdateRemind");
    }

    public static ApiRequest GET_BOOK_PROGRESS_LIST() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return new ChannelMainRequest("GetBookProgressList");
    }

    /**
     * The identifier mentions a VIP zone, but the string is "GetRankBook".
     */
    public static ApiRequest GET_VIP_ZONE_RANK_LIST() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return new ChannelMainRequest("GetRankBook");
    }

    public static ApiRequest EXCHANGE() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return new WebMainRequest("Exchange");
    }

    public static ApiRequest SYNC_CLOUD_BOOKS() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return new WebMainRequest("SyncCloudBooks");
    }

    /**
     * GET_CATEGORY uses UserMainRequest with "GetCategory", while GET_CATEGORYS uses
     * ChannelMainRequest with "GetCategorys". The two differ by one letter and by wrapper.
     */
    public static ApiRequest GET_CATEGORY() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return new UserMainRequest("GetCategory");
    }

    /**
     * The uploaded and collected book lists both use UserMainRequest. SEARCH_OTHER_UPLOAD_BOOK
     * reaches uploaded books through a JWT-enabled api/BookSearch path instead.
     */
    public static ApiRequest GET_UPLOAD_BOOK() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return new UserMainRequest("GetUploadBook");
    }

    public static ApiRequest GET_APP_WIDGET_CONFIG_INFO() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return new ChannelMainRequest("GetWidgetConfigInfo");
    }

    public static ApiRequest GET_COLLECTED_BOOK() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return new UserMainRequest("GetCollectedBook");
    }

    public static ApiRequest GET_FOUND_CONFIGS() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return new ChannelMainRequest("GetFoundConfigInfo");
    }

    /**
     * Builds "GetExcetionalBook", the book counterpart of GET_EXCETIONAL_SERIES's
     * "GetExcetionalSeries", although the identifier does not say so.
     */
    public static ApiRequest GET_BOOK_GRANT_LIST() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return new ChannelMainRequest("GetExcetionalBook");
    }

    /**
     * Bare-name balance read on UserMainRequest. GET_BALANCE_POST requests api/User/GetBalance
     * through JwtPostRequest with setUseJWT(true).
     */
    public static ApiRequest GET_BALANCE() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return new UserMainRequest("GetBalance");
    }

    public static ApiRequest GET_TOKEN_FOR_UID() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return new ChannelMainRequest("GetTokenForUID");
    }

    /**
     * The four POST_ADD factories use WebMainRequest with bare names.
     */
    public static ApiRequest POST_ADD_POST() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return new WebMainRequest("AddPost");
    }

    public static ApiRequest POST_ADD_POST_REPLY() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return new WebMainRequest("AddPostReply");
    }

    /**
     * The identifier says BOOK_COMMENT, but the string is just "AddComment".
     * POST_ADD_POST_COMMENT_REPLY likewise builds "AddCommentReply".
     */
    public static ApiRequest POST_ADD_BOOK_COMMENT() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return new WebMainRequest("AddComment");
    }

    public static ApiRequest POST_ADD_POST_COMMENT_REPLY() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return new WebMainRequest("AddCommentReply");
    }

    public static ApiRequest ADD_OR_REMOVE_MYFAVOURITE() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return new WebMainRequest("AddOrRemoveMyFavourite");
    }

    /**
     * GET_VERIFY_CODE and GET_VERIFY_CODE_POST carry the same operation, ApplyVeriCode. The first
     * uses a bare name on UserMainRequest, the second a path under api/User on Web2Request.
     * USER_VERIFY_CODE is a third, separate UserServiceRequest.
     */
    public static ApiRequest GET_VERIFY_CODE() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return new UserMainRequest("ApplyVeriCode");
    }

    public static ApiRequest GET_VERIFY_CODE_POST() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return new Web2Request("api/User/ApplyVeriCode");
    }

    public static ApiRequest GET_WECHAT_PUBLIC() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return new UserMainRequest("GetWechatPublic");
    }

    public static ApiRequest GET_BOOK_JS() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return new ChannelMainRequest("GetBookJs");
    }

    /**
     * The identifier and the string differ: this factory builds "GetVIPSearchCondition".
     */
    public static ApiRequest GET_VIP_CATEGORYS() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return new ChannelMainRequest("GetVIPSearchCondition");
    }

    /**
     * Builds "GetBooksByVIPConditons", a different string from GET_VIP_BOOKS_BY_CONDITIONS, so the
     * two are not aliases.
     */
    public static ApiRequest GET_VIP_CATEGORY_BOOK_LIST() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return new ChannelMainRequest("GetBooksByVIPConditons");
    }

    public static ApiRequest GET_RECOMMEND_CONTENT() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return new ChannelMainRequest("GetRecommendContent");
    }

    /**
     * Sign-related requests are split across wrappers. GET_SIGN_FIXED_ENTRANCE and
     * GET_SIGN_INTER_FACE_CARDS use ChannelMainRequest, GET_SIGN_DETAIL_NEW a ChannelRequest path
     * under api/Sign, and USER_SIGN a JWT-enabled UserServiceRequest.
     */
    public static ApiRequest GET_SIGN_FIXED_ENTRANCE() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return new ChannelMainRequest("GetSignFixedEntrance");
    }

    public static ApiRequest GET_SIGN_INTER_FACE_CARDS() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return new ChannelMainRequest("GetSignInterfaceCards");
    }

    public static ApiRequest GET_VIP_LEVEL() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return new ChannelMainRequest("GetVipLevel");
    }

    /**
     * BookStacks-area path on ChannelV2Request; no other factory uses that area.
     */
    public static ApiRequest GET_BOOK_STACK_CATEGORY() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return new ChannelV2Request("api/BookStacks/GetBookStackCategory");
    }

    public static ApiRequest GET_REC_BOOKS_BY_DATE() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return new ChannelV2Request("api/BookShelf/GetRecBooksByDate");
    }

    /**
     * Welfare requests come in several forms. This one is a JwtPostRequest path with
     * setUseJWT(true). GET_WELFARE_CARDS uses ChannelV2Request, GET_BEANS_WELFARES and
     * WELFARE_REWARD sit under api/Bean, and LOAD_WELFARE uses UserServiceRequest.
     */
    public static ApiRequest GET_WELFARE_CONFIGS() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return new JwtPostRequest("api/User/GetWelfare").setUseJWT(true);
    }

    /**
     * The four TAKE_ factories share Web2Request and the api/User area and differ only in the
     * final segment. The only other Web2Request factory is GET_VERIFY_CODE_POST.
     */
    public static ApiRequest TAKE_FIRST_GIFT() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return new Web2Request("api/User/TakeFirstGift");
    }

    public static ApiRequest TAKE_FIRST_RECHARGE() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return new Web2Request("api/User/TakeFirstRecharge");
    }

    public static ApiRequest TAKE_READ_TIMES() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return new Web2Request("api/User/TakeReadTimes");
    }

    public static ApiRequest TAKE_NEW_USER_FREE() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return new Web2Request("api/User/TakeNewUserFree");
    }

    public static ApiRequest GET_WELFARE_CARDS() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return new ChannelV2Request("api/Welfare/GetWelfareCards");
    }

    /**
     * The tail recommendation and its more-books companion share the api/BookTailRecommend area on
     * ChannelV2Request.
     */
    public static ApiRequest GET_BOOK_TAIL_RECOMMEND() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return new ChannelV2Request("api/BookTailRecommend/GetBookTailRecommend");
    }

    public static ApiRequest GET_BOOK_TAIL_RECOMMEND_MORE() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return new ChannelV2Request("api/BookTailRecommend/GetMoreBooks");
    }

    /**
     * The hot, recommended and default search word lists are ChannelV2Request paths, each in its
     * own area segment.
     */
    public static ApiRequest GET_SEARCH_HOT_WORDS() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return new ChannelV2Request("api/SearchHotWords/GetSearchHotWords");
    }

    public static ApiRequest GET_RECOMMEND_HOT_WORDS() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return new ChannelV2Request("api/SearchHotWords/GetRecommendHotWords");
    }

    /**
     * Unlike the other ChannelV2Request paths, this one and GET_TAGS_BY_PAGE's start with a slash.
     * The string is passed as is, so how it combines with anything else depends on
     * ChannelV2Request.
     */
    public static ApiRequest GET_SERIES_LIST2() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return new ChannelV2Request("/api/BookSeries/GetSeriesList");
    }

    public static ApiRequest GET_TAGS_BY_PAGE() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return new ChannelV2Request("/api/SearchTag/GetTags");
    }

    public static ApiRequest GET_HOBBY_RECOMMEND_BOOKS() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return new ChannelV2Request("api/Book/GetRecommendBooks");
    }

    /**
     * The unread-message count uses ChannelV2Request under api/Community. The community index and
     * post pages use ChannelRequest paths in the same area.
     */
    public static ApiRequest GET_USER_UN_READ_MSG_COUNT() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return new ChannelV2Request("api/Community/UserUnReadMsgCount");
    }

    public static ApiRequest GET_SEARCH_DEFAULT_WORDS() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return new ChannelV2Request("api/SearchDefaultWords/GetSearchDefaultWords");
    }

    public static ApiRequest GET_SEARCH_LENOVO() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return new ChannelV2Request("api/SearchLenovo/GetSearchLenovo");
    }

    public static ApiRequest GET_BOOK_AUTHOR_INFO() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return new ChannelV2Request("api/BookAuthor/GetBookAuthorInfo");
    }

    public static ApiRequest GET_PREFERENTIAL_CARDS() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return new ChannelV2Request("api/PreferentialRecommend/GetPreferentialCards");
    }

    /**
     * ChannelRequest factories under api/Found, api/Sign and api/Free follow. Each takes a path
     * whose area segment is part of the string.
     */
    public static ApiRequest GET_RICH_CONFIG_INFO() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return new ChannelRequest("api/Found/GetRichConfigInfo");
    }

    public static ApiRequest GET_SIGN_DETAIL_NEW() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return new ChannelRequest("api/Sign/GetSignDetail");
    }

    public static ApiRequest GET_BOOK_FREE() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return new ChannelV2Request("api/Book/GetBookFree");
    }

    /**
     * The identifier mentions an invitation-friend config, but the path is GetConfigInfo in the
     * api/Free area.
     */
    public static ApiRequest GET_INVITATION_FRIEND_CONFIG() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return new ChannelRequest("api/Free/GetConfigInfo");
    }

    /**
     * Returns an anonymous WebMainRequest subclass instead of a plain instance, so this one
     * request can replace the prefix WebMainRequest would otherwise report. Its argument is a
     * slash-led path, not a bare name like the other WebMainRequest factories. Because it is
     * declared in a static method, the anonymous class has no enclosing instance.
     */
    public static ApiRequest CREATE_INVITATION_CODE() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return new WebMainRequest("/api/Invitation/Create") {
            @Override
            public String getPrefixUrl() {
                if (System.currentTimeMillis() < 0L) {
                    System.out.println(System.currentTimeMillis());
                }
                return PREFIX_URL_1() + "/w/";
            }
        };
    }

    /**
     * The community index and paged post list are ChannelRequest paths in api/Community.
     */
    public static ApiRequest GET_COMMUNITY_HP_TOP() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return new ChannelRequest("api/Community/Index");
    }

    public static ApiRequest GET_COMMUNITY_HP_POST() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return new ChannelRequest("api/Community/PageAllPosts");
    }

    public static ApiRequest GET_BALANCE_POST() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return new JwtPostRequest("api/User/GetBalance").setUseJWT(true);
    }

    public static ApiRequest GET_BANNER_INFO() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return new JwtPostRequest("api/User/GetBannerInfo").setUseJWT(true);
    }

    /**
     * Its path differs from register_APPRENTICE's only in the capital B of Bean. Both chain
     * setUseJWT(true).
     */
    public static ApiRequest APPRENTICE() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return new JwtPostRequest("api/Bean/Apprentice").setUseJWT(true);
    }

    public static ApiRequest GET_GOLD_BEAN_SHARE_URL() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return new JwtPostRequest("api/User/GetShareUrl").setUseJWT(true);
    }

    /**
     * GET_BEANS_WELFARES and REPORTELFAREEWARD build exactly the same request: the same class, the
     * same api/Bean/GetBeanWelfares path and the same setUseJWT(true) call.
     */
    public static ApiRequest GET_BEANS_WELFARES() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return new JwtPostRequest("api/Bean/GetBeanWelfares").setUseJWT(true);
    }

    public static ApiRequest REPORTELFAREEWARD() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return new JwtPostRequest("api/Bean/GetBeanWelfares").setUseJWT(true);
    }

    public static ApiRequest WELFARE_REWARD() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return new JwtPostRequest("api/Bean/WelfareReward").setUseJWT(true);
    }

    /**
     * The identifier says INVITATION_CONFIG; the path is GetInviteInfo under api/User.
     */
    public static ApiRequest INVITATION_CONFIG() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return new JwtPostRequest("api/User/GetInviteInfo").setUseJWT(true);
    }

    public static ApiRequest GET_SHARE_COPYWRITING() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return new JwtPostRequest("api/Bean/GetShareCopywriting").setUseJWT(true);
    }

    /**
     * The BookSearch factories, from GET_SEARCH_TAGS through SEARCH_TAG_BOOKS plus
     * SEARCH_OTHER_UPLOAD_BOOK, all use JwtPostRequest with setUseJWT(true) under api/BookSearch.
     */
    public static ApiRequest GET_SEARCH_TAGS() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return new JwtPostRequest("api/BookSearch/GetSearchTags").setUseJWT(true);
    }

    public static ApiRequest BOOK_SEARCH_WITHOUT_DATA() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return new JwtPostRequest("api/BookSearch/GetSearchDefaultBooks").setUseJWT(true);
    }

    public static ApiRequest BOOK_SEARCH_RECOMMEND_BOOKD() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return new JwtPostRequest("api/BookSearch/GetSearchRecommendBooks").setUseJWT(true);
    }

    public static ApiRequest SEARCH_TAG_BOOKS() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return new JwtPostRequest("api/BookSearch/GetSearchTagBooks").setUseJWT(true);
    }

    public static ApiRequest SEARCH_RECEIVE_FREE_BOOKS() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return new JwtPostRequest("api/User/ReceiveFreeBook").setUseJWT(true);
    }

    /**
     * The only RootRequest factory and the only one given a complete absolute address, including
     * scheme and host, rather than a bare name or relative path.
     */
    public static ApiRequest CREATE_APP_WAP_ORDER() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return new RootRequest("https://p.booksite.example/api/Order/CreateAppWapOrder");
    }

    /**
     * Unlike every other JwtPostRequest factory here, this one returns the constructed object with
     * no setUseJWT call. It therefore carries whatever JWT setting the JwtPostRequest constructor
     * leaves in place.
     */
    public static ApiRequest RECEIVE_REWARD() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return new JwtPostRequest("api/RechargeReward/ReceiveReward");
    }

    /**
     * The ad-related JWT requests are IsShowFreeAdvert under api/User and LoadShowAdConfigs and
     * LoadOperateAds under api/ad.
     */
    public static ApiRequest GET_IS_SHOW_ADVERT() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return new JwtPostRequest("api/User/IsShowFreeAdvert").setUseJWT(true);
    }

    public static ApiRequest SEARCH_OTHER_UPLOAD_BOOK() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return new JwtPostRequest("api/BookSearch/SearchUploadBooks").setUseJWT(true);
    }

    public static ApiRequest GET_SHOW_ADVERT_CONFIGS() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return new JwtPostRequest("api/ad/LoadShowAdConfigs").setUseJWT(true);
    }

    public static ApiRequest GET_CONTENT_ADVERT_SELF() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return new JwtPostRequest("api/ad/LoadOperateAds").setUseJWT(true);
    }

    public static ApiRequest GET_APPLY_MSG_FLAG() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return new JwtPostRequest("api/User/IsExistedApplyMessageFlag").setUseJWT(true);
    }

    public static ApiRequest GET_ADVERT_USER_CHAPTER_CONTENT() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return new JwtPostRequest("api/User/LoadChapterContent").setUseJWT(true);
    }

    /**
     * The UserServiceRequest factories begin here. This one, RECEIVE_GOLD_BEAN and BIND_MASTER use
     * the api/mentor area; the rest use api/user, api/book or api/Config.
     */
    public static ApiRequest GET_USER_INFO_BY_CODE() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return new UserServiceRequest("api/mentor/LoadInfoByCode").setUseJWT(true);
    }

    /**
     * The identifier names a gold bean, but the path is NewbeeRegister under api/mentor.
     */
    public static ApiRequest RECEIVE_GOLD_BEAN() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return new UserServiceRequest("api/mentor/NewbeeRegister").setUseJWT(true);
    }

    public static ApiRequest LOAD_WELFARE() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return new UserServiceRequest("api/user/LoadWelfares").setUseJWT(true);
    }

    public static ApiRequest USER_SIGN() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return new UserServiceRequest("api/user/UserSign").setUseJWT(true);
    }

    /**
     * USER_BIND_TEL and CHANGE_BIND_TEL are distinct paths, BindTel and ChangeTel, and both are
     * JWT-enabled.
     */
    public static ApiRequest USER_BIND_TEL() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return new UserServiceRequest("api/user/BindTel").setUseJWT(true);
    }

    public static ApiRequest LOAD_USERINFO() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return new UserServiceRequest("api/user/LoadUserInfo").setUseJWT(true);
    }

    public static ApiRequest BIND_MASTER() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return new UserServiceRequest("api/mentor/BindMaster").setUseJWT(true);
    }

    public static ApiRequest SHARE_REWARD() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return new UserServiceRequest("api/user/UserShare").setUseJWT(true);
    }

    public static ApiRequest LOAD_READ_CONFIG() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return new UserServiceRequest("api/user/LoadReadConfigs").setUseJWT(true);
    }

    /**
     * The three UserServiceRequest logins differ only in the final path segment: PhoneLogin,
     * PartnerLogin and UserNameLogin.
     */
    public static ApiRequest USER_LOGIN_BY_PHONE() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return new UserServiceRequest("api/user/PhoneLogin").setUseJWT(true);
    }

    public static ApiRequest USER_LOGIN_By_OTHER() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return new UserServiceRequest("api/user/PartnerLogin").setUseJWT(true);
    }

    public static ApiRequest USER_LOGIN_By_PWD() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return new UserServiceRequest("api/user/UserNameLogin").setUseJWT(true);
    }

    public static ApiRequest USER_VERIFY_CODE() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return new UserServiceRequest("api/user/ValidCode").setUseJWT(true);
    }

    public static ApiRequest USER_CHANGE_PWD() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return new UserServiceRequest("api/user/ChangePwd").setUseJWT(true);
    }

    public static ApiRequest UPLOAD_READ_TIME() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return new UserServiceRequest("api/user/UpLoadReadTimes").setUseJWT(true);
    }

    public static ApiRequest CHANGE_BIND_TEL() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return new UserServiceRequest("api/user/ChangeTel").setUseJWT(true);
    }

    public static ApiRequest SPECIFIC_AD_TOGGLE() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return new UserServiceRequest("api/user/CloseSpecificAd").setUseJWT(true);
    }

    public static ApiRequest GET_NEW_USER_RECOMMOND_BOOKS() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return new UserServiceRequest("api/book/GetRecommondBooks").setUseJWT(true);
    }

    public static ApiRequest GET_ADD_USER_PRIVILEGE() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return new UserServiceRequest("api/user/AddUserPrivilege").setUseJWT(true);
    }

    /**
     * From here to the end, the UserServiceRequest factories return the constructed object without
     * setUseJWT(true), unlike the earlier ones in this class. Their JWT setting is whatever
     * UserServiceRequest starts with.
     */
    public static ApiRequest GET_GLOBAL_SERVER_CONFIG() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return new UserServiceRequest("api/Config/ListAll");
    }

    /**
     * The free-read ad factories, for times, receive and the foreign callback, share the api/user
     * area and also skip setUseJWT.
     */
    public static ApiRequest GET_FREE_READ_AD_TIMES() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return new UserServiceRequest("api/user/LoadUserFreeAdTimes");
    }

    public static ApiRequest GET_FREE_READ_RECIVE() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return new UserServiceRequest("api/user/ReciveFreeAd");
    }

    public static ApiRequest GET_FREE_READ_FOREIGN() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return new UserServiceRequest("api/user/ForeignCallBack");
    }

    /**
     * Uses api/book, the same area as GET_NEW_USER_RECOMMOND_BOOKS, but without the
     * setUseJWT(true) call that one makes.
     */
    public static ApiRequest LOAD_FOREIGN_TAG_INFO() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return new UserServiceRequest("api/book/LoadForeignTagInfos");
    }

}
