package com.brarolix.weplayer;

import android.view.View;

/**
 * This class is the interface that should be implemented in order to receive Player events
 */
public interface PlayerEventListener {

    /**
     * Called when player is ready to play
     */
    public void onReady();

    /**
     * Called when material design visibility of a view is changed (e.g brightness and volume indicator)
     *
     * @param view         View with visibility changed
     * @param isVisible    If view is being shown
     */
    public void onViewVisibilityChanged(View view, boolean isVisible);

    /**
     * Called when model is configured on player
     */
    public void onModelChanged(PlayerModel model);

    /**
     * Called when a item is selected and ready to be played
     *
     * @param playerFragment   Fragment where item was selected
     */
    public void onItemSelected(PlayerFragment playerFragment);

    /**
     * Called when an event occurred on a specific item added in player fragment
     *
     * @param playerFragment Fragment associated to this model
     * @param type        Event to be handled
     * @param  message       Message passed along with error
     */
    public void onItemEvent(PlayerFragment playerFragment, PlayerFragment.ErrorType type, String message);

    /**
     * Called when an item added to playlist has been loaded and ready to play
     *
     * @param playerFragment  Player fragment associated to loaded model
     * @param model             Model configuration
     */
    public void onItemLoaded(PlayerFragment playerFragment, PlayerModel model);

    /**
     * Called when an item is removed from playlist
     *
     * @param player  Player associated to this event
     */
    public void onItemRemoved(PlayerFragment player);

    /**
     * Called when player state changes
     */
    public void onPause();

    /**
     * Called when player state changes
     */
    public void onResume();

    /**
     * Called when player state changes to destroyed
     */
    public void onRelease();

    /**
     * Called when player is on or off fullscreen mode
     * @param isFullscreen  True if player is on fullscreen
     */
    public void onFullscreenChanged(boolean isFullscreen);

    /**
     * Called when player is muted or unmuted
     * @param isMuted   True if player is muted
     */
    public void onMuteChanged(boolean isMuted);

    /**
     * Called when controller is visible or invisible
     *
     * @param isVisible True if controller is visible
     */
    public void onControlsVisibilityChanged(boolean isVisible);
}
