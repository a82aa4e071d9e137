package app.api;

import app.ad.CategoryList;
import app.exception.TaggedException;
import app.flags.ActionType;
import app.flags.CodeHolder;
import app.report.DeviceReporter;
import app.util.JsonUtil;
import app.util.StringUtils;

import com.google.gson.reflect.TypeToken;
import com.zalratec.model.BookComment2;
import com.zalratec.model.BookPage;
import com.zalratec.model.BookSummary2;
import com.zalratec.model.CategoryResponse;
import com.zalratec.model.ChannelItem;
import com.zalratec.model.CommentDetail;
import com.zalratec.model.CommentPage;
import com.zalratec.model.Category;
import com.zalratec.model.PostDetail;
import com.zalratec.model.PostPage;
import com.zalratec.model.ReplyPage;
import com.zalratec.model.ResultList;
import com.zalratec.model.ApiRequest;
import com.zalratec.model.ApiRequestFactory;
import com.zalratec.model.ApiResponse2;
import com.zalratec.model.ReturnResult;
import com.zalratec.model.TypeGroup;
import com.zalratec.model.UserBrief;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Two request styles live here. Legacy calls build a URL on baseUrl, take the body as a String and
 * parse it with Gson into ReturnResult. Newer calls take an ApiRequest from ApiRequestFactory, go
 * through sendRequest into ApiResponse2, and are then passed to checkResponse. Failures in the
 * legacy style surface as TaggedException labelled with the last path segment of the URL.
 */
public class ForumApi extends ImageUrlUtil {


    /**
     * This is computed once, when the class loads. A later change to what getBaseUrl returns is
     * not seen by these calls.
     */
    private static final String baseUrl = ImageUrlUtil.getBaseUrl() + "/Api/";

    /**
     * The anonymous TypeToken subclass keeps the generic element type that erasure would drop.
     * Gson needs it to build BookSummary2 elements rather than maps.
     */
    private final Type commentCountType = new TypeToken<ReturnResult<List<BookSummary2>>>() {
    }.getType();
    /**
     * This is shared by getBookCommentPage, getGoodCommentPage and getUserComments, which all
     * parse the same ReturnResult<List<BookComment2>> shape.
     */
    private final Type commentPageType = new TypeToken<ReturnResult<List<BookComment2>>>() {
    }.getType();



    public HashMap<String, Integer> getTotalCommentCount() throws Exception {
        String url = baseUrl + "Comment/TotalCount";
        // The name is the text after the last slash, so ".../Api/Comment/TotalCount" gives
        // "TotalCount". A URL with no slash yields index 0 and the whole URL.
        String apiName = url.substring(url.lastIndexOf("/") + 1);
        String respStr = null;

        try {
            respStr = sendGet(url, null, String.class);
        } catch (Exception e) {
            throw new TaggedException(apiName, e);
        }
        // An empty body is rejected before parsing with its own message, so it can be told apart
        // from a malformed body.
        if (StringUtils.isEmptyV2(respStr))
            throw new TaggedException(apiName, "respStr is empty");
        // This type token is built on every call, unlike the cached fields above, because no other
        // method parses this shape.
        Type resultType = new TypeToken<ReturnResult<HashMap<String, Integer>>>() {
        }.getType();
        ReturnResult<HashMap<String, Integer>> obj = null;
        try {
            obj = JsonUtil.getGson().fromJson(respStr, resultType);
        } catch (Exception e) {
            // handled by the null check below
        }
        // A null here covers both a parse exception swallowed above and a body Gson reads as JSON
        // null. Both reach the caller as the same tagged error.
        if (obj == null)
            throw new TaggedException(apiName, "data convert exception");
        return obj.getReturnJSON();
    }

    public List<BookSummary2> getCommentCountList(String userId, String bookIds)
            throws Exception {
        HashMap<String, String> map =
                new HashMap<String, String>();
        map.put("userId", userId);
        map.put("bookIds", bookIds);

        String url = baseUrl + "Comment/CommentCountList";
        String apiName = url.substring(url.lastIndexOf("/") + 1);
        String respStr = null;
        try {
            respStr = sendGet(url, map, String.class);
        } catch (Exception e) {
            throw new TaggedException(apiName, e);
        }
        if (StringUtils.isEmptyV2(respStr))
            throw new TaggedException(apiName, "respStr is empty");
        ReturnResult<List<BookSummary2>> obj = null;
        try {
            obj = JsonUtil.getGson().fromJson(respStr, commentCountType);
        } catch (Exception e) {
            // handled by the null check below
        }
        if (obj == null)
            throw new TaggedException(apiName, "data convert exception");
        return obj.getReturnJSON();
    }

    public List<BookComment2> getBookCommentPage(String bookId, int orderType,
                                                 int page) throws Exception {
        HashMap<String, String> map =
                new HashMap<String, String>();
        map.put("bookId", bookId);
        map.put("order", String.valueOf(orderType));
        map.put("page", String.valueOf(page));
        // The legacy comment endpoints are sent a page size of 10 as a string. The
        // ApiRequest-based lists below send 40 as an Integer.
        map.put("pageSize", "10");

        String url = baseUrl + "Comment/CommentList";
        String apiName = url.substring(url.lastIndexOf("/") + 1);
        String respStr = null;
        try {
            respStr = sendGet(url, map, String.class);
        } catch (Exception e) {
            throw new TaggedException(apiName, e);
        }
        if (StringUtils.isEmptyV2(respStr))
            throw new TaggedException(apiName, "respStr is empty");
        ReturnResult<List<BookComment2>> obj = null;
        try {
            obj = JsonUtil.getGson().fromJson(respStr,
                    commentPageType);
        } catch (Exception e) {
            // handled by the null check below
        }
        if (obj == null)
            throw new TaggedException(apiName, "data convert exception");
        return obj.getReturnJSON();
    }

    public boolean addPost(String content) throws Exception {
        ApiRequest request = ApiRequestFactory.POST_ADD_POST();
        java.util.Map<String, Object> params = new HashMap<>();
        params.put("Intro", content);


        String url = request.getUrl();
        String apiName = url.substring(url.lastIndexOf("/") + 1);
        ApiResponse2<String> result;
        try {
            Type type = new TypeToken<ApiResponse2<String>>() {
            }.getType();
            result = sendRequest(request, params, type );
        } catch (Exception e) {
            throw new TaggedException(apiName, e);
        }
        checkResponse(result, request);
        // This line is reached only when checkResponse returns normally, so true means the
        // response passed its checks.
        return  true;

    }

    public boolean addPostReply(String postId, String commentId,
                                String content) throws Exception {
        ApiRequest request = ApiRequestFactory.POST_ADD_POST_REPLY();
        // Here the key "ReplyId" carries the commentId argument.
        java.util.Map<String, Object> params = new HashMap<>();
        params.put("PostId", postId);
        params.put("ReplyId", commentId);
        params.put("Intro", content);


        String url = request.getUrl();
        String apiName = url.substring(url.lastIndexOf("/") + 1);
        ApiResponse2<String> result;
        try {
            Type type = new TypeToken<ApiResponse2<String>>() {
            }.getType();
            result = sendRequest(request, params, type );
        } catch (Exception e) {
            throw new TaggedException(apiName, e);
        }
        checkResponse(result, request);
        return  true;
    }

    public boolean praisePost(String userId, String postId)
            throws Exception {
        Map<String, String> map = ImageUrlUtil
                .newParamMap();
        map.put("UserId", userId);
        map.put("PostId", postId);

        String url = baseUrl + "Forum/PraisePost";
        String apiName = url.substring(url.lastIndexOf("/") + 1);
        String respStr = null;
        try {
            respStr = sendPost(url, map, String.class);
        } catch (Exception e) {
            throw new TaggedException(apiName, e);
        }
        if (StringUtils.isEmptyV2(respStr))
            throw new TaggedException(apiName, "respStr is empty");
        ReturnResult<String> obj = null;
        try {
            obj = JsonUtil.getGson().fromJson(respStr,
                    new TypeToken<ReturnResult<String>>() {
                    }.getType());
        } catch (Exception e) {
            // handled by the null check below
        }
        if (obj == null)
            throw new TaggedException(apiName, "data convert exception");
        // The status is passed through replaceTrim_R_N before the comparison. Any value other than
        // "1" throws with the server's message, even though the body parsed.
        if (!"1".equals(StringUtils.replaceTrim_R_N(obj.getStatus())))
            throw new TaggedException(apiName, obj.getMessage());
        return true;
    }

    public boolean praiseComment(String userId, String commentId)
            throws Exception {
        Map<String, String> map = ImageUrlUtil
                .newParamMap();
        map.put("UserId", userId);
        map.put("CommentId", commentId);

        String url = baseUrl + "Comment/PraiseComment";
        String apiName = url.substring(url.lastIndexOf("/") + 1);
        String respStr = null;
        try {
            respStr = sendPost(url, map, String.class);
        } catch (Exception e) {
            throw new TaggedException(apiName, e);
        }
        if (StringUtils.isEmptyV2(respStr))
            throw new TaggedException(apiName, "respStr is empty");
        ReturnResult<String> obj = null;
        try {
            obj = JsonUtil.getGson().fromJson(respStr,
                    new TypeToken<ReturnResult<String>>() {
                    }.getType());
        } catch (Exception e) {
            // handled by the null check below
        }
        if (obj == null)
            throw new TaggedException(apiName, "data convert exception");
        if (!"1".equals(StringUtils.replaceTrim_R_N(obj.getStatus())))
            throw new TaggedException(apiName, obj.getMessage());
        return true;
    }

    public boolean addCommentReply(String commentId, String replyId,
                                   String content) throws Exception {
        ApiRequest request = ApiRequestFactory.POST_ADD_POST_COMMENT_REPLY();
        java.util.Map<String, Object> params = new HashMap<>();
        params.put("CommentId", commentId);
        params.put("ReplyId", replyId);
        params.put("Intro", content);
        String url = request.getUrl();
        String apiName = url.substring(url.lastIndexOf("/") + 1);
        ApiResponse2<String> result;
        try {
            Type type = new TypeToken<ApiResponse2<String>>() {
            }.getType();
            // This cast is unchecked. The element types rely on the Type token passed alongside
            // it.
            result = (ApiResponse2<String>) sendRequest(request, params, type );
        } catch (Exception e) {
            throw new TaggedException(apiName, e);
        }
        checkResponse(result, request);
        return  true;
    }

    public String addBookComment(String bookId, String title,
                                 String content, int score) throws Exception {
        // The event is logged before the request is sent, so it is recorded even when posting the
        // comment fails.
        DeviceReporter.logEvent(bookId, ActionType.Comment, null);
        ApiRequest request = ApiRequestFactory.POST_ADD_BOOK_COMMENT();
        java.util.Map<String, Object> params = new HashMap<>();
        params.put("BookId", bookId);
        params.put("Title", title);
        params.put("Intro", content);
        params.put("Point", score);

        String url = request.getUrl();
        String apiName = url.substring(url.lastIndexOf("/") + 1);
        ApiResponse2<Map<String,String>> result;
        String commentId = null;
        try {
            Type type = new TypeToken<ApiResponse2<Map<String,String>>>() {
            }.getType();
            // This cast is unchecked, and the map's value type is whatever Gson produced for the
            // token above.
            result = (ApiResponse2<Map<String,String>>) sendRequest(request, params, type );
        } catch (Exception e) {
            throw new TaggedException(apiName, e);
        }
        // The parsed response is checked for null before checkResponse, so a null result is
        // reported as a conversion error.
        if( result == null )
            throw new TaggedException(apiName, "data convert exception");
        checkResponse(result, request);
        try {
            // A null data map throws here and is caught by the block below, so the caller gets
            // null rather than an exception. A null return therefore only means no id came back
            // after checkResponse returned normally.
            Map<String,String> data = result.getData();
            commentId = data.get("id");
        }catch ( Exception e ){
            // a missing id leaves the result null
        }
        return commentId;
    }

    public List<BookComment2> getGoodCommentPage(int page)
            throws Exception {
        HashMap<String, String> map =
                new HashMap<String, String>();
        map.put("page", String.valueOf(page));
        map.put("pageSize", "10");

        String url = baseUrl + "Comment/GoodCommentList";
        String apiName = url.substring(url.lastIndexOf("/") + 1);
        String respStr = null;
        try {
            respStr = sendGet(url, map, String.class);
        } catch (Exception e) {
            throw new TaggedException(apiName, e);
        }
        if (StringUtils.isEmptyV2(respStr))
            throw new TaggedException(apiName, "respStr is empty");
        ReturnResult<List<BookComment2>> obj = null;
        try {
            obj = JsonUtil.getGson().fromJson(respStr,
                    commentPageType);
        } catch (Exception e) {
            // handled by the null check below
        }
        if (obj == null)
            throw new TaggedException(apiName, "data convert exception");
        return obj.getReturnJSON();
    }

    public List<BookComment2> getUserComments(String userId, int page,
                                              boolean isReply) throws Exception {
        HashMap<String, String> map =
                new HashMap<String, String>();
        map.put("userId", userId);
        map.put("page", String.valueOf(page));
        map.put("pageSize", "10");

        String url;
        // The endpoint depends on isReply. Both endpoints are parsed into the same BookComment2
        // list type.
        if (isReply)
            url = baseUrl
                    + "Comment/FindReplyComment";
        else
            url = baseUrl
                    + "Comment/FindCommentByUserId";
        String apiName = url.substring(url.lastIndexOf("/") + 1);
        String respStr = null;
        try {
            respStr = sendGet(url, map,
                    String.class);
        } catch (Exception e) {
            throw new TaggedException(apiName, e);
        }
        if (StringUtils.isEmptyV2(respStr))
            throw new TaggedException(apiName, "respStr is empty");
        ReturnResult<List<BookComment2>> obj = null;
        try {
            obj = JsonUtil.getGson().fromJson(respStr,
                    commentPageType);
        } catch (Exception e) {
            // handled by the null check below
        }
        if (obj == null)
            throw new TaggedException(apiName, "data convert exception");
        return obj.getReturnJSON();
    }

    public List<UserBrief> getPostPraises(String postId)
            throws Exception {
        HashMap<String, String> params =
                new HashMap<String, String>();
        params.put("postId", postId);
        // Only the first page of praisers is ever requested. There is no page parameter to reach
        // later ones.
        params.put("page", "1");

        String url = baseUrl + "Forum/FindPostPraises";
        String apiName = url.substring(url.lastIndexOf("/") + 1);
        String respStr = null;
        try {
            respStr = sendGet(url, params, String.class);
        } catch (Exception e) {
            throw new TaggedException(apiName, e);
        }
        if (StringUtils.isEmptyV2(respStr))
            throw new TaggedException(apiName, "respStr is empty");
        ReturnResult<List<UserBrief>> obj = null;
        try {
            obj = JsonUtil.getGson().fromJson(respStr,
                    new TypeToken<ReturnResult<List<UserBrief>>>() {
                    }.getType());
        } catch (Exception e) {
            // handled by the null check below
        }
        if (obj == null)
            throw new TaggedException(apiName, "data convert exception");
        return obj.getReturnJSON();
    }

    public List<UserBrief> getCommentPraises(String commentId)
            throws Exception {
        HashMap<String, String> params =
                new HashMap<String, String>();
        params.put("commentId", commentId);
        params.put("page", "1");

        String url = baseUrl + "Comment/FindCommentPraises";
        String apiName = url.substring(url.lastIndexOf("/") + 1);
        String respStr = null;
        try {
            respStr = sendGet(url, params, String.class);
        } catch (Exception e) {
            throw new TaggedException(apiName, e);
        }
        if (StringUtils.isEmptyV2(respStr))
            throw new TaggedException(apiName, "respStr is empty");
        ReturnResult<List<UserBrief>> obj = null;
        try {
            obj = JsonUtil.getGson().fromJson(respStr,
                    new TypeToken<ReturnResult<List<UserBrief>>>() {
                    }.getType());
        } catch (Exception e) {
            // handled by the null check below
        }
        if (obj == null)
            throw new TaggedException(apiName, "data convert exception");
        return obj.getReturnJSON();
    }


    public PostPage getBookPosts(CodeHolder orderType, int page) throws Exception {
        HashMap<String, Object> map = new HashMap<>();
        // A null orderType throws NullPointerException here, before any request is sent.
        map.put("OrderType", orderType.getCode());
        map.put("PageIndex", page);
        map.put("PageSize", 40);
        ApiRequest request = ApiRequestFactory.GET_BOOK_POST();
        Type type = new TypeToken<ApiResponse2<PostPage>>() {
        }.getType();
        ApiResponse2<PostPage> result;
        try {
            // Failures from sendRequest are rethrown unchanged, without the api-name tag the
            // legacy calls add.
            result = sendRequest(request, map, type);
        } catch (Exception e) {
            throw e;
        }
        checkResponse(result, request);
        return result.getData();
    }

    public PostDetail getPostReplies(String postId, int page) throws Exception {
        HashMap<String, Object> map = new HashMap<>();
        map.put("PostId", postId);
        map.put("PageIndex", page);
        map.put("PageSize", 40);
        ApiRequest request = ApiRequestFactory.GET_POST_REPLY();
        String url = request.getUrl();
        Type type = new TypeToken<ApiResponse2<PostDetail>>() {
        }.getType();
        String apiName = url.substring(url.lastIndexOf("/") + 1);
        ApiResponse2<PostDetail> result;
        try {
            result = sendRequest(request, map, type);
        } catch (Exception e) {
            throw e;
        }
        if (result == null) {
            throw new Exception(apiName + "result is null");
        }
        checkResponse(result, request);
        return result.getData();
    }

    public CommentPage getGoodComments(int page) throws Exception {
        HashMap<String, Object> map = new HashMap<>();
        map.put("PageIndex", page);
        map.put("PageSize", 40);
        ApiRequest request = ApiRequestFactory.GET_GOOD_COMMENT_LIST();
        Type type = new TypeToken<ApiResponse2<CommentPage>>() {
        }.getType();
        ApiResponse2<CommentPage> result;
        try {
            result = sendRequest(request, map, type);
        }catch ( Exception e ) {
            throw e;
        }
        checkResponse(result, request);
        return  result.getData();
    }

    public CommentPage getBookCommentList(String bookId, CodeHolder order,int page) throws Exception {
        HashMap<String, Object> map = new HashMap<>();
        map.put("BookId",bookId);
        // A null order throws NullPointerException here, before any request is sent.
        map.put("Order",order.getCode());
        map.put("PageIndex", page);
        map.put("PageSize", 40);
        ApiRequest request = ApiRequestFactory.GET_BOOK_COMMENT_LIST();
        Type type = new TypeToken<ApiResponse2<CommentPage>>() {
        }.getType();
        ApiResponse2<CommentPage> result;
        try {
            result = sendRequest(request, map, type);
        }catch ( Exception e ) {
            throw e;
        }
        checkResponse(result, request);
        return  result.getData();
    }


    public CommentDetail getBookCommentReplies(String commentId, int page) throws Exception {
        HashMap<String, Object> map = new HashMap<>();
        map.put("CommentId",commentId);
        map.put("PageIndex", page);
        map.put("PageSize", 40);
        ApiRequest request = ApiRequestFactory.GET_BOOK_COMMENT_REPLY_LIST();
        request.getUrl();


        Type type = new TypeToken<ApiResponse2<CommentDetail>>() {
        }.getType();
        ApiResponse2<CommentDetail> result;
        try {
            result = sendRequest(request, map, type);
        }catch ( Exception e ) {
            throw e;
        }
        checkResponse(result, request);
        return  result.getData();
    }

    public   List<TypeGroup>  getCategories()   throws  Exception {
        ApiRequest request = ApiRequestFactory.GET_CATEGORYS();
        String url = request.getUrl();
        String apiName = url.substring(url.lastIndexOf("/") + 1);
        Type type = new TypeToken<ApiResponse2<ResultList>>() {
        }.getType();
        ApiResponse2<ResultList> result;
        try {
            result = sendRequest(request, null, type);
        } catch (Exception e) {
            throw  e;
        }
        checkResponse(result, request);
        ResultList data = result.getData();
        // The api name and the message are joined with no separator.
        if(data == null)
            throw new Exception(apiName+"data is null");
        return  data.getResults();
    }

    public List<Category> getBookStackCategories() throws Exception {
        ApiRequest request = ApiRequestFactory.GET_BOOK_STACK_CATEGORY();
        Type type = new TypeToken<ApiResponse2<CategoryResponse>>() {
        }.getType();
        ApiResponse2<CategoryResponse> result;
        try {
            result = sendRequest(request, null, type);
        }catch (Exception e) {
            throw e;
        }
        checkResponse(result, request);
        CategoryResponse data = result.getData();
        if (data == null)
            throw new Exception("getBookStackCategories data is null");
        return data.getBookStackCategories();
    }

    public  List<ChannelItem>  getVipCategories(int bigTagType)   throws  Exception {
        ApiRequest request = ApiRequestFactory.GET_VIP_CATEGORYS();
        Map<String, Object> params = new HashMap<>();
        // bigTagType is forwarded as is. getVipCategoryBooks sends the same key, so the two calls
        // can be kept on the same tag type.
        params.put("BigTagType",bigTagType);
        Type type = new TypeToken<ApiResponse2<CategoryList>>() {
        }.getType();
        ApiResponse2<CategoryList> result;
        try {
            result = sendRequest(request, params, type);
        } catch (Exception e) {
            throw  e;
        }
        checkResponse(result, request);
        return  result.getData().getCategroys();
    }

    public CommentPage getMyIssueBookComments(int page) throws Exception {
        HashMap<String, Object> map = new HashMap<>();
        map.put("PageIndex",page);
        map.put("PageSize", 40);
        ApiRequest request = ApiRequestFactory.GET_MY_ISSUE_BOOK_COMMENT();
        request.getUrl();
        Type type = new TypeToken<ApiResponse2<CommentPage>>() {
        }.getType();
        ApiResponse2<CommentPage> result;
        try {
            result = sendRequest(request, map, type);
        }catch ( Exception e ) {
            throw e;
        }
        checkResponse(result, request);
        return  result.getData();
    }

    public CommentPage getMyReplyBookComments(int page) throws Exception {
        HashMap<String, Object> map = new HashMap<>();
        map.put("PageIndex", page);
        map.put("PageSize", 40);
        ApiRequest request = ApiRequestFactory.GET_MY_REPLY_BOOK_COMMENT();
        String url = request.getUrl();
        // The server returns this list as a ReplyPage, so it is parsed with that type and reshaped
        // below.
        Type type = new TypeToken<ApiResponse2<ReplyPage>>() {
        }.getType();
        String apiName = lastPathSegment(url);
        ApiResponse2<ReplyPage> result;
        try {
            result = sendRequest(request, map, type);
        }catch (Exception e) {
            throw e;
        }
        checkResponse(result, request);
        ReplyPage data = result.getData();
        if (data == null)
            throw new Exception(apiName + "data is null");
        // replies are returned in the shape of a comment page
        CommentPage commentPage = new CommentPage();
        commentPage.setEnd(data.isEnd());
        commentPage.setComments(data.getReplies());
        return commentPage;
    }

    public BookPage getVipCategoryBooks(String categoryId, int writingStatus, int order,int bigTagType, int page) throws Exception {
        ApiRequest request = ApiRequestFactory.GET_VIP_CATEGORY_BOOK_LIST();
        Map<String, Object> params = new HashMap<>();
        params.put("CategoryId",categoryId);
        params.put("WritingStatus",writingStatus);
        params.put("Order",order);
        params.put("BigTagType",bigTagType);
        params.put("PageIndex",page);
        // The page size goes in as the String "50", while the other values in this Object map are
        // Integers.
        params.put("PageSize","50");
        Type type = new TypeToken<ApiResponse2<BookPage>>() {
        }.getType();
        ApiResponse2<BookPage> result;
        try {
            result = sendRequest(request, params, type);
        } catch (Exception e) {
            throw  e;
        }
        checkResponse(result, request);
        return  result.getData();
    }

    public int getUnreadMessageCount() throws Exception {
        ApiRequest request = ApiRequestFactory.GET_USER_UN_READ_MSG_COUNT();
        ApiResponse2<Map<String, Integer>> result;
        try {
            result = sendRequest(request, null,  new TypeToken<ApiResponse2<Map<String,Integer>>>() {
            }.getType() );
        } catch (Exception e) {
            throw  e;
        }
        checkResponse(result, request);
        // If the data map has no "count" key, count is null, and unboxing it on return throws
        // NullPointerException. A null data map throws here already.
        Integer count = result.getData().get("count");
        return count;
     }
}
