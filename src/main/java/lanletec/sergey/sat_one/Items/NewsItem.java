/*
 * Plain holder for one news entry: seven string fields, each filled through its own setter and
 * five read back through getters, with no checks, so a field stays null until it is set.
 */
package lanletec.sergey.sat_one.Items;

import java.io.Serializable;

/**
 * Being Serializable lets a whole item be put into a Bundle or Intent extra with putSerializable.
 */
public class NewsItem implements Serializable {
    private String id;
    private String name;
    private String date;
    private String cmnts;
    private String file;
    private String message;
    private String poster;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDate() {
        return date;
    }

    public String getFile() {
        return file;
    }

    public String getMessage() {
        return message;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setCmnts(String cmnts) {
        this.cmnts = cmnts;
    }

    public void setFile(String file) {
        this.file = file;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setPoster(String poster) {
        this.poster = poster;
    }
}
