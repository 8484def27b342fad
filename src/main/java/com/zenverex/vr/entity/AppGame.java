/*
 * Declares an empty base type, extended by Game, with no fields or methods.
 */
package com.zenverex.vr.entity;

public class AppGame {

}
