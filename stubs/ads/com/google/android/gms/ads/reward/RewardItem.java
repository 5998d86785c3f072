// Stand-in for Google Mobile Ads' RewardItem, an ad service that can't be had here. No reward is given.
package com.google.android.gms.ads.reward;

public interface RewardItem {
}
