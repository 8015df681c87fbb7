/*
 * Holds one ad slot's content, display settings and tracking URL lists. The constructor and field
 * initializers start each list empty, so callers can add to them without null checks. Equality and
 * hashing use only slotId.
 */
package com.zenvelio.sdk.ads;

import java.util.ArrayList;
import java.util.List;

public class AdSlotInfo {
  public static final int TYPE_0 = 0;
  public static final int TYPE_1 = 1;
  public static final int  TYPE_2 = 2;
  public static final int  TYPE_3 = 3;

  /**
   * 广告位ID
   */
  public int slotId;
  public String resource;
  /**
   * 广告位类型
   */
  public int adType;

  public int refreshInterval;
  public String logoUrl;
  public String deepUrl;
  public List<String> imageUrls = new ArrayList<>();

  public String title;
  public String description;
  public static final int MAX_SLOTS = 9;
  public List<String> clickUrlList;
  public List<String> actionUrls;
  public int skip;
  public int clickType;
  public int skipControl;
  public int showDuration;
  public int logoPosition;


  public String iconUrl;
  public String buttonText;
  public long timestamp;

  public List<String> exposureUrls;
  public List<String> clickUrls ;

  public AdSlotInfo() {
    clickUrlList = new ArrayList<>();
    exposureUrls = new ArrayList<>();
    clickUrls = new ArrayList<>();

    actionUrls = new ArrayList<>();
    logoPosition = 0;


  }

  /**
   * Gives 31 + slotId, for example slotId 5 gives 36, which matches equals comparing only slotId.
   * Two slots with the same slotId but different content count as the same entry in a HashSet or
   * as the same key in a HashMap.
   */
  @Override
  public int hashCode() {
    final int prime = 31;

    return (prime + slotId);
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (obj == null) {
      return false;
    }
    if (getClass() != obj.getClass()) {
      return false;
    }
    AdSlotInfo other = (AdSlotInfo) obj;
    if (slotId != other.slotId) {
      return false;
    }

    return true;
  }
}
