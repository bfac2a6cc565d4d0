/*
 * One FRP row for FRPAdapter, which reads only name and email back. The email also becomes the
 * quoted key sent when the row is deleted.
 */
package in.velvobex.models;

public class FRPModel {
    String username, email, name, google_uid;

    public FRPModel(String username, String email, String name, String google_uid) {
        this.username = username;
        this.email = email;
        this.name = name;
        this.google_uid = google_uid;
    }

    public String getEmail() {
        return email;
    }

    public String getName() {
        return name;
    }
}
