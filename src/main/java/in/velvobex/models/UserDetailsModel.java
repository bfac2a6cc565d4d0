/*
 * Has no getters, so Gson serialises the fields under their own names.
 */
package in.velvobex.models;

/**
 * Posted whole as the JSON body of RegisterDealerAPI.addDealer: one new user's record.
 */
public class UserDetailsModel {
    /**
     * These field names are the JSON keys the endpoint receives, the same keys the tests post by
     * hand: username, fullname, shopname, keys_no, userType, uid, dealer and the rest. Renaming
     * one changes the request body.
     */
    String username, fullname, shopname, state, city, address, pincode, mobile, email, country,
            keys_no, userType, uid, dealer;

    public UserDetailsModel(String username, String fullname, String shopname, String state, String city, String address, String pincode, String mobile, String email, String country, String keys_no, String userType, String uid, String dealer) {
        this.username = username;
        this.fullname = fullname;
        this.shopname = shopname;
        this.state = state;
        this.city = city;
        this.address = address;
        this.pincode = pincode;
        this.mobile = mobile;
        this.email = email;
        this.country = country;
        this.keys_no = keys_no;
        this.userType = userType;
        this.uid = uid;
        this.dealer = dealer;
    }
}
