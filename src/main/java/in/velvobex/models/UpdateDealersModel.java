/*
 * Carries one dealer's fifteen profile values as strings, and is the type UpdateDealerAPI sends as
 * a JSON body and reads back. It has no setters, so each value stays as constructed unless
 * same-package code writes the package-private fields directly.
 */
package in.velvobex.models;

public class UpdateDealersModel {
    String username,fullname,shopname,state,city,address,pincode,mobile,email,status,id,keys_no,country, mykeys,dealer;
    /**
     * The parameters after email come in the order keys_no, mykeys, status, id, country, dealer,
     * which differs from the field declaration order. Because every parameter is a String, a call
     * that swaps two of them still compiles and stores the values in the wrong fields. Nulls are
     * kept as given.
     */
    public UpdateDealersModel(String username, String fullname, String shopname, String state, String city, String address, String pincode, String mobile, String email, String keys_no, String mykeys, String status, String id, String country, String dealer) {
        this.username = username;
        this.fullname=fullname;
        this.shopname=shopname;
        this.state=state;
        this.city=city;
        this.address=address;
        this.pincode=pincode;
        this.mobile=mobile;
        this.email=email;
        this.status=status;
        this.id=id;
        this.keys_no=keys_no;
        this.country=country;
        this.mykeys=mykeys;
        this.dealer=dealer;
    }

    public String getDealer() {
        return dealer;
    }

    public String getMykeys() {
        return mykeys;
    }

    public String getCountry() {
        return country;
    }

    public String getUsername() {
        return username;
    }

    public String getFullname() {
        return fullname;
    }

    public String getShopname() {
        return shopname;
    }

    public String getState() {
        return state;
    }

    public String getCity() {
        return city;
    }

    public String getAddress() {
        return address;
    }

    public String getPincode() {
        return pincode;
    }

    public String getMobile() {
        return mobile;
    }

    public String getEmail() {
        return email;
    }

    public String getKeys_no() {
        return keys_no;
    }

    public String getStatus() {
        return status;
    }

    public String getId() {
        return id;
    }
}
