package in.velvobex.models;

/**
 * One user's address parts, kept beside the joined display line of the user lists.
 */
public class AddressModel {
    String state, city, address, pincode, country;

    public AddressModel(String state, String city, String address, String pincode, String country) {
        this.state = state;
        this.city = city;
        this.address = address;
        this.pincode = pincode;
        this.country = country;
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

    public String getCountry() {
        return country;
    }
}
