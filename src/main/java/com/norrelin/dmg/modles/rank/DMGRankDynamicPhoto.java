package com.norrelin.dmg.modles.rank;

import java.io.Serializable;

/**
 * A photo of a match result in the rank feed.
 */
public class DMGRankDynamicPhoto implements Serializable {
}
