/*
 * Holds one display record: a title, an image URL and a third string whose meaning depends on the
 * caller.
 */
package com.lorvenor.hotpictures;

public class PhotoGetter
{
    /**
     * strcatid holds the category ID in CatageriesActivity but the imgLarge value in
     * DisplayImageActivity.
     */
    String strtitle,strimgurl,strcatid;

    public String getStrtitle() {
        return strtitle;
    }

    public void setStrtitle(String strtitle) {
        this.strtitle = strtitle;
    }

    public String getStrimgurl() {
        return strimgurl;
    }

    public void setStrimgurl(String strimgurl) {
        this.strimgurl = strimgurl;
    }

    public String getStrcatid() {
        return strcatid;
    }

    public void setStrcatid(String strcatid) {
        this.strcatid = strcatid;
    }

    public PhotoGetter(String strtitle, String strimgurl,String strcatid)
    {
        this.strtitle = strtitle;
        this.strcatid = strcatid;
        this.strimgurl = strimgurl;
    }

    /**
     * Leaves strcatid null, so callers that compare it, such as the fragment's "not download"
     * check, would fail on it.
     */
    public PhotoGetter(String strtitle, String strimgurl)
    {
        this.strtitle = strtitle;
        this.strimgurl = strimgurl;
    }
}
