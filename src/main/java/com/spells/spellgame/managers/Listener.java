package com.spells.spellgame.managers;

/**
 * A platform feature the game reaches through MainGame.listenerManager. call() runs on the game
 * thread, so a listener that touches the platform's UI switches threads itself.
 */
public interface Listener {

    void call();

    ListenerManager.ListenerType type();
}
