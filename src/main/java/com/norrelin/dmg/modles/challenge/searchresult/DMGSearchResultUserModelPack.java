package com.norrelin.dmg.modles.challenge.searchresult;

/**
 * A player found by the player search; nothing reads its fields.
 */
public class DMGSearchResultUserModelPack {
}
