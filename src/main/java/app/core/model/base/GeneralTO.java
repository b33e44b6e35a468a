package app.core.model.base;

/** Common base of the transfer objects that one mixed list shows (the game-area search results). */
public abstract class GeneralTO {
}
