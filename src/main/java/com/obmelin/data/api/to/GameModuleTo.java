/*
 * Declares an empty class with no fields or methods.
 */
package com.obmelin.data.api.to;

public class GameModuleTo {
}
