/*
 * Holds one news entry: date, time, author and description strings, an active flag and the integer
 * id of a linked channel. The link is kept as an id and resolved against the shared Cache.channels
 * list on each getChannel call, so the result follows whatever that list currently holds.
 */
package tv.canli.turk.yeni.model;

import tv.canli.turk.yeni.utils.Cache;

public class News {

    private String f_date;
    private String f_time;
    private String f_who;
    private String f_desc;
    private int f_channel;
    private boolean f_active;

    public News(String f_date, String f_time, String f_who, String f_desc, int f_channel, boolean f_active) {
        this.f_date = f_date;
        this.f_time = f_time;
        this.f_who = f_who;
        this.f_desc = f_desc;
        this.f_channel = f_channel;
        this.f_active = f_active;
    }

    public String getdate() {
        return f_date;
    }

    public void setdate(String f_date) {
        this.f_date = f_date;
    }

    public String gettime() {
        return f_time;
    }

    public void settime(String f_time) {
        this.f_time = f_time;
    }

    public String getwho() {
        return f_who;
    }

    public void setwho(String f_who) {
        this.f_who = f_who;
    }

    public String getdesc() {
        return f_desc;
    }

    public void setdesc(String f_desc) {
        this.f_desc = f_desc;
    }

    public int getchannelId() {
        return f_channel;
    }

    /**
     * Linear scan that returns the first channel whose id equals f_channel, or null when none
     * does; e.g. f_channel 7 against channels with ids 3, 7, 7 returns the first id-7 entry.
     * Cache.channels must be filled before this is called.
     */
    public Channel getChannel() {
        Channel channel = null;
        for(Channel c:Cache.channels){
            if(c.getId() == f_channel) {
                channel = c;
                break;
            }
        }

        return channel;
    }

    public void setchannel(int f_channel) {
    	this.f_channel = f_channel;
    }

    public boolean isactive() {
        return f_active;
    }
    	
    public void setactive(boolean f_active) {
        this.f_active = f_active;
    }
}
