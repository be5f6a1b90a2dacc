package com.core.dream_sakura.region;

/** Who controls a region: server administrators, or only the players holding roles in it. */
public enum RegionControlMode { SERVER_MANAGED, PLAYER_OWNED }
