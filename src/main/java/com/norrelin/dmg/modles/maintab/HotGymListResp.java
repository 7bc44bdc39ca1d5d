package com.norrelin.dmg.modles.maintab;

/**
 * Reply of the hot gym list as parsed by NormalModelJsonForResultDispose.forHotGymDispose,
 * which nothing calls.
 */
public class HotGymListResp {
}
