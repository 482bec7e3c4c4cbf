/*
 * Collects the app's string constants in one interface, whose fields are implicitly public static
 * final. Endpoint constants are built by appending a path to BASE_URL when the class loads, so
 * changing BASE_URL moves every endpoint at once. The bare strings alongside them are key names
 * with no URL prefix. The three gift arrays at the end are read together by position.
 */
package com.fennonia.dating.util;

import com.fennonia.dating.R;

public interface AppConstants {

    String TAG = "Sugar";
    /**
     * Ends with a slash, so each endpoint constant joins it to a path with no separator of its
     * own, as with newlogin.
     */
    String BASE_URL = "https://api.dating-backend.example/api/";



    String newUserLogin = BASE_URL + "newlogin";
    String userIDb = "userIDb";
    String CREATEOTP = BASE_URL + "createOtp";
    String data = "data";
    String code = "code";
    String platform = "platform";
    String phoneNumber = "phoneNumber";
    String userID = "userID";
    String pushToken = "pushToken";
    String latlang = "latlang";
    String lat = "lat";
    String lng = "lng";

    String verifyOTP = BASE_URL + "verifyOtp";
    String VerificationId = "VerificationId";
    String ResendToken = "ResendToken";
    String PHONE = "phone";
    String OTP = "otp";
    String id = "id";

    String newuser = BASE_URL + "newuser";
    String refresh = BASE_URL + "refresh";
    String authToken = "authToken";
    String age = "age";
    String gender = "gender";
    String uuid = "uuid";
    String income = "income";
    String country = "country";
    String province = "province";
    String city = "city";
    String interest = "interest";
    String referral = "referral";
    String aboutSelf = "aboutSelf";

    String settings = BASE_URL + "settings";

    String updateuser = BASE_URL + "updateuser";
    String notif = BASE_URL + "notif";

    String checkmap = BASE_URL + "checkmap";
    String filter ="filter";

    /**
     * swipe and feed resolve to the same URL, so either name reaches the same endpoint.
     */
    String swipe = BASE_URL + "feed";
    String feed = BASE_URL +"feed";
    String shortlist = BASE_URL +"shortlist";
    String pref_skuData = "skuData";
    String userName = "userName";
    String uploadvideo = BASE_URL + "uploadvideo";
    String deletevideo = BASE_URL + "deletevideo";
    String video = "video";
    String sendvideo = BASE_URL + "sendvideo";
    String sendGift = BASE_URL + "sendgift";
    String isVideoSent = "isVideoSent";
    String sound = "sound";
    String productID  = "productID";
    String orderID = "orderID";
    String orderPrice = "orderPrice";
    String relStatus = "relStatus";
    String connect =BASE_URL +"connect";
    String removematch =BASE_URL +"removematch";
    String pushNotification = "pushNotification";
    String pass  = BASE_URL +"pass";
    String removelike  = BASE_URL +"removelike";
    String report = BASE_URL +"reports";
    String getmatch = BASE_URL + "getmatch";
    String getilike = BASE_URL + "getilike";

    String sendGiftRequest = BASE_URL + "requestgift";
    String giftlist = BASE_URL + "giftlist";

    String addlike = BASE_URL + "addlike";
    String conversation ="conversation";
    String getlikeme = BASE_URL + "getlikeme";
    String addsl = BASE_URL + "addsl";
    String removesl = BASE_URL + "removesl";
    String chat  = BASE_URL +"chat";
    String chatuser  = BASE_URL +"chatuser";
    String checkGift = BASE_URL +"checkGift";

    String getUserProfile = BASE_URL + "getUserProfile";
    String getChatList = BASE_URL + "getChatList";
    String openChat  = BASE_URL +"openChat";
    String introMessage = "introMessage";
    String messageUser = BASE_URL + "messageUser";
    String users = "users";
    String newest = "newest";
    String isLogin  ="isLogin";
    String images  ="images";
    String loginData = "loginData";
    /**
     * giftName, giftPrice and giftId line up by index: entry 0 is Champagnes at PHP 199.00 with
     * R.drawable.ic_champagne, and entry 3 is Plane Ticket at PHP 499.00. An entry added to one
     * array needs matching entries at the same position in the other two.
     */
    String[] giftName = {"Champagnes","Chocolates","Flowers","Plane Ticket"};
    String[] giftPrice = {"PHP 199.00","PHP 99.00","PHP 49.00","PHP 499.00"};
    /**
     * Holds drawable resource ids, so this interface depends on the app's R class.
     */
    int[] giftId = {R.drawable.ic_champagne,R.drawable.ic_chocolate,R.drawable.ic_flower,R.drawable.ic_airplaneticket};
    String sexInterest = "sexInterest";
    /**
     * Shares the value users with the users constant above; changing one leaves the other as it
     * was.
     */
    String db_collection_users = "users";
    String db_collection_chat = "chat";
    String isTyping = "isTyping";
    String chatId = "chatId";


    String userType = "userType";
    String replyId = "replyId";
    String createdTime = "createdTime";
    String introVideo = "introVideo";
}
