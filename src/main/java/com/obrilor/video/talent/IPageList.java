/*
 * Empty marker interface; implementing types gain no methods from it.
 */
package com.obrilor.video.talent;

public interface IPageList {
}
