package com.xr0085.near2.browse.pullrefresh;

public interface ILoadingLayout {

  /**
   * States that a loading layout moves through; getState and setState exchange these values, and
   * LOADING is deprecated.
   */
  static enum State {
    /**
     * The initial state. Default state.
     */
    NONE,
    RESET,
    /**
     * Displays 'pull to refresh'
     */
    PULL_TO_REFRESH,
    /**
     * Displays 'release to refresh'
     */
    RELEASE_TO_REFRESH,

    /**
     * Refreshing is in progress.
     */
    REFRESHING,
    
    @Deprecated
    LOADING,
    
    /**
     * Displays 'No more data' for the end of dataList
     */
    NO_MORE_DATA
  }

  public void onPull(float scaleOfLayout);
  public State getState();
  public void setState(State state);
  public int getContentSize();

}
