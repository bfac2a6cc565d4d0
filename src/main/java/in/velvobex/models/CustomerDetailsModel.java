/*
 * Holds one customer's loan and device record as 27 string fields, none of them parsed into
 * numbers or dates. The constructor takes every field, in the order the fields are declared. Only
 * 11 of them have getters, and RegisteredUsersAdapter reads name, phone, loan number, picture,
 * first IMEI and uid.
 */
package in.velvobex.models;

public class CustomerDetailsModel {
    /**
     * Amounts, dates and coordinates are kept as plain text, so a caller must parse them before
     * doing any arithmetic.
     */
    String id, uid, username, fullname, email, phone, address, city, state, country, emi_amount, loan_amount,
            loan_number, tenure, emi_start, emi_end, imei_number_1, imei_number_2, device_brand, device_model,
            android_version, longitude, latitude, idproof1, idproof2, profile_pic, loanstatus;

    /**
     * Every parameter is a String, so swapping two arguments still compiles. For example, passing
     * imei_number_1 in the loan_number slot would show the IMEI as the loan number in the list.
     */
    public CustomerDetailsModel(String id, String uid, String username, String fullname, String email, String phone,
                                String address, String city, String state, String country, String emi_amount,
                                String loan_amount, String loan_number, String tenure, String emi_start, String emi_end,
                                String imei_number_1, String imei_number_2, String device_brand, String device_model,
                                String android_version, String longitude, String latitude, String idproof1,
                                String idproof2, String profile_pic, String loanstatus) {
        this.id = id;
        this.uid = uid;
        this.username = username;
        this.fullname = fullname;
        this.email = email;
        this.phone = phone;
        this.address = address;
        this.city = city;
        this.state = state;
        this.country = country;
        this.emi_amount = emi_amount;
        this.loan_amount = loan_amount;
        this.loan_number = loan_number;
        this.tenure = tenure;
        this.emi_start = emi_start;
        this.emi_end = emi_end;
        this.imei_number_1 = imei_number_1;
        this.imei_number_2 = imei_number_2;
        this.device_brand = device_brand;
        this.device_model = device_model;
        this.android_version = android_version;
        this.longitude = longitude;
        this.latitude = latitude;
        this.idproof1 = idproof1;
        this.idproof2 = idproof2;
        this.profile_pic = profile_pic;
        this.loanstatus = loanstatus;
    }

    public String getUid() {
        return uid;
    }

    public String getUsername() {
        return username;
    }

    public String getFullname() {
        return fullname;
    }

    public String getEmail() {
        return email;
    }

    public String getPhone() {
        return phone;
    }

    public String getAddress() {
        return address;
    }

    public String getCity() {
        return city;
    }

    public String getCountry() {
        return country;
    }

    public String getLoan_number() {
        return loan_number;
    }

    public String getImei_number_1() {
        return imei_number_1;
    }

    public String getProfile_pic() {
        return profile_pic;
    }
}
