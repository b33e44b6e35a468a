package com.obmelin.data.to;

import com.obmelin.data.DataConstants;

/** A game as a list item shows it: the state of its download. */
public class GameInfo {
    public DataConstants.DownloadState downloadState = DataConstants.DownloadState.UNKNOWN;
}
