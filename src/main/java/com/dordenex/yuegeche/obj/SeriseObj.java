/*
 * Serializable record of one series name, which SeriseAdapter shows as the text of each row.
 */
package com.dordenex.yuegeche.obj;

import java.io.Serializable;

public class SeriseObj implements Serializable {

    private String seriesName;

    public String getSeriesName() {
        return seriesName;
    }

    public void setSeriesName(String seriesName) {
        this.seriesName = seriesName;
    }
}
