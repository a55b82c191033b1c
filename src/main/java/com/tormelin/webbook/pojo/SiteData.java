/*
 * Wraps the list of per-site IdData entries parsed from the site configuration.
 */
package com.tormelin.webbook.pojo;

import java.util.List;

public class SiteData {

    private List<IdData> sitedatas;

    public List<IdData> getSitedatas() {
        return sitedatas;
    }

    public void setSitedatas(List<IdData> sitedatas) {
        this.sitedatas = sitedatas;
    }

}
