package com.daldavan.pekinghandline.model;

import android.support.annotation.NonNull;

import com.daldavan.pekinghandline.Constants;
import com.daldavan.pekinghandline.utils.widget.gridview.Channel;
import com.daldavan.pekinghandline.utils.widget.gridview.bean.ChannelManage;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds the channel configuration response and turns it into app state. ChannelConfig carries the
 * channel list plus assorted settings. initChannel converts config into Channel objects, clears
 * everything ChannelManage has stored, saves the new ones, and records channels using the getList
 * interface in Constants.USE_GET_LIST. getConstantById lazily builds an id-to-ChnConfig lookup
 * from config on first use.
 */
public class ChannelConfigModel implements Serializable {
  private BaseResponseHead head;
  private ChannelConfig body;

  public BaseResponseHead getHead() {
    return head;
  }

  public void setHead(BaseResponseHead head) {
    this.head = head;
  }

  public ChannelConfig getBody() {
    return body;
  }

  public void setBody(ChannelConfig body) {
    this.body = body;
  }

  public class ChannelConfig implements Serializable {
    public List<AddBtnData> item;

    /**
     * Fills the lookup only while the map is empty and config is non-null, so the first successful
     * call fixes its content. On duplicate channelId values the later entry wins; an unknown id
     * returns null.
     */
    public ChnConfig getConstantById(String channelId) {
      if (map == null) {
        map = new HashMap<>();
      }
      if (config != null && map.isEmpty()) {
        for (ChnConfig chnConfig : config) {
          map.put(chnConfig.channelId, chnConfig);
        }
      }
      return map.get(channelId);
    }

    /**
     * Deletes before saving, so the stored channels are replaced by those converted from config;
     * config must be non-null.
     */
    public void initChannel() {
      List<Channel> userChannels = convertCollect();
      ChannelManage.getManage().deleteAllChannel();
      ChannelManage.getManage().saveChannel(userChannels);
    }

    /**
     * Maps each ChnConfig to a Channel in list order: attr becomes the type, channelName the name,
     * channelId the id and rotation the banner flag. Every iFace must be non-null for the
     * comparison below.
     */
    @NonNull private List<Channel> convertCollect() {
      List<Channel> userChannels = new ArrayList<>();
      for (int i = 0, size = config.size(); i < size; i++) {
        ChnConfig temp = config.get(i);
        // Case-insensitive match: getList, GETLIST and getlist all count.
        if (temp.iFace.equalsIgnoreCase("getList")) {
          Constants.USE_GET_LIST.add(temp.channelId);
        }
        Channel userChannel = new Channel();
        userChannel.setType(temp.attr);
        userChannel.setName(temp.channelName);
        userChannel.setChannel_id(temp.channelId);
        userChannel.setHasBanner(temp.rotation);
        userChannels.add(userChannel);
      }
      return userChannels;
    }

    /**
     * Per-channel settings read by convertCollect and indexed by channelId in getConstantById.
     */
    public class ChnConfig implements Serializable {
      public String channelId;
      public String channelName;
      public String attr;
      public String rotation;
      public String iFace;
      public int show;
    }

    public class AddBtnData implements Serializable {
      public String place;
      public DataInfo info;

      public class DataInfo implements Serializable {
        public String normalImage;
        public String text;
        public String selectImage;
        public String url;
      }
    }

    public class GlobalIconInfo implements Serializable {
      public String checkIn;
      public String timely;
      public String top;
      public String home;
      public String okhome;
      public String video;
      public String hot;
      public String scan;
      public String my;
      public String logo;
    }

    public List<String> areas;
    /**
     * Lazily filled cache for getConstantById, keyed by channelId.
     */
    private HashMap<String, ChnConfig> map;
    public String skin;
    public String skin1;
    public String sessionK;
    public String colorVer;
    public String searchmsg;
    public GlobalIconInfo globalIcon;
    /**
     * Lookups of a missing key give null, so unboxing such a result to int throws.
     */
    public Map<String, Integer> globalVar;
    public Map<String, Integer> specialId;
    public String inteName;
    public String filterTag;
    public List<String> filterDom;
    public String shopUrl;
    public List<String> tags;
    /**
     * When set, writer and banner pictures are drawn in grey.
     */
    public String specialpicblack;

    /**
     * Source for both initChannel and getConstantById; its order is the order channels are saved
     * in.
     */
    public List<ChnConfig> config;

    public ChnConfig must;
  }
}
