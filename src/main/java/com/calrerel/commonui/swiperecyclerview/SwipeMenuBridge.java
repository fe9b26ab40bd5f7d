/*
 * SwipeMenuRecyclerView.onTap builds a new bridge for each button tap and passes it to the
 * SwipeMenuItemClickListener. closeMenu calls back into the view through Controller, which
 * SwipeMenuRecyclerView implements.
 */
package com.calrerel.commonui.swiperecyclerview;

/**
 * What a menu button tap is about: the row's adapter position, the side, the button's index in
 * that side's menu, and the controller that can close the open menu.
 */
public class SwipeMenuBridge {

    /**
     * SwipeMenuRecyclerView only sends RIGHT_DIRECTION.
     */
    public static final int LEFT_DIRECTION = 1;
    public static final int RIGHT_DIRECTION = -1;

    public interface Controller {
        void closeMenu();
    }

    public Controller menuController;
    public int direction;
    public int position;
    public int menuPosition;

    public SwipeMenuBridge(Controller controller, int direction, int position, int menuPosition) {
        this.menuController = controller;
        this.direction = direction;
        this.position = position;
        this.menuPosition = menuPosition;
    }

    public void closeMenu() {
        menuController.closeMenu();
    }

    public int getAdapterPosition() {
        return position;
    }
}
