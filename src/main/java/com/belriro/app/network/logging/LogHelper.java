/*
 * Reads logging values from a Content's streams: the first video stream's id as an int, and the
 * player tracking config, falling back to 0 or null when streams, list or value are absent.
 */
package com.belriro.app.network.logging;

import com.belriro.app.model.content.Content;
import com.belriro.app.model.content.Stream;
import com.belriro.app.tracking.TrackingConfig;

public class LogHelper {
	public static int parseFirstId(Content item){
        int id = 0;

        if(item.getStreams() != null && item.getStreams().getVideoStreams() != null && item.getStreams().getVideoStreams().size() > 0){

            String strId = ((Stream) item.getStreams().getVideoStreams().get(0)).getStreamId();

            try{
                // A null or non-numeric id such as "12a" throws NumberFormatException here, and id
                // stays 0.
                id = Integer.parseInt(strId);
            }catch(NumberFormatException e){}
            
        }

        return id;
    }

    public static TrackingConfig getPlayerInfo(Content item){
        TrackingConfig info = null;

        if(item.getStreams() != null && item.getStreams().getPlayerLog() != null){
            info = item.getStreams().getPlayerLog();
        }
        
        return info;
    }
}
