/*
 * MIDlet entry point: the first startApp creates a GameMidlet from this MIDlet and later calls
 * reuse it; pause and destroy do nothing.
 */
package com.oblanex.street;

import javax.microedition.midlet.MIDlet;

import unnamed.GameMidlet;

public class Midlet extends MIDlet {
    private GameMidlet canvas;
    
    public Midlet() {
    }

    public void startApp() {
        if(this.canvas == null) {
            this.canvas = new GameMidlet(this);
        }
    }
    
    public void pauseApp() {

    }
    
    public void destroyApp(boolean unconditional) {

    }
}
