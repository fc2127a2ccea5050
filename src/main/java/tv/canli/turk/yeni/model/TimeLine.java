/*
 * Holds a schedule entry in one of three shapes: an hour string set through its setter, a title
 * with a time, or a name with image, programme name, programme time and duration. Each constructor
 * fills only its own group and leaves the others null, so callers must use the getters that match
 * how the entry was built. All values stay as strings with no parsing.
 */
package tv.canli.turk.yeni.model;

public class TimeLine extends Model {


    private String hour;
    private String title, time, img, prog_name, prog_time, prog_dur, name;

    public TimeLine() {
    }

    public String getHour() {
        return hour;
    }

    public void setHour(String hour) {
        this.hour = hour;
    }

    /**
     * Fills only title and time; hour and the programme fields stay null.
     */
    public TimeLine(String title, String time) {
        this.title = title;
        this.time = time;
    }

    /**
     * Fills only the name, image and programme fields; title, time and hour stay null.
     */
    public TimeLine(String name, String img, String prog_name, String prog_time, String prog_dur) {
        this.name = name;
        this.img = img;
        this.prog_name = prog_name;
        this.prog_time = prog_time;
        this.prog_dur = prog_dur;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getProgName() {
        return prog_name;
    }

    public void setProgName(String prog_name) {
        this.prog_name = prog_name;
    }

    public String getProgTime() {
        return prog_time;
    }

    public void setProgTime(String prog_time) {
        this.prog_time = prog_time;
    }

    public String getProgDur() {
        return prog_dur;
    }

    public void setProgDur(String prog_dur) {
        this.prog_dur = prog_dur;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

}
