/*
 * Holds one offer record as seven strings that the constructor sets once and the getters only read
 * back, with no setters, validation or copying.
 */
package in.velvobex.models;

public class OffersModel {
    String title,id ,desc, start_date, end_date, download, userID;

    /**
     * Arguments come id first, unlike the field declaration order. Every argument is a String, so
     * swapping two still compiles. Nulls are stored as given.
     */
    public OffersModel(String id, String title, String desc, String start_date, String end_date, String download, String userID){
        this.id=id;
        this.title=title;
        this.desc=desc;
        this.start_date=start_date;
        this.end_date=end_date;
        this.download=download;
        this.userID=userID;

    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getStart_date() {
        return start_date;
    }

    public String getEnd_date() {
        return end_date;
    }

    public String getDownload() {
        return download;
    }

    public String getUserID() {
        return userID;
    }

    public String getId() {
        return id;
    }
}
