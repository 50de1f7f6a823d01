/*
 * Empty marker type implemented by IAPOnlineGoogle; it declares no methods.
 */
package com.game.framework;

public interface InterfaceIAP
{
}
