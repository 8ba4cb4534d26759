/*
 * A program carries only the common id, title and image fields.
 */
package com.belvarex.bean;

public class ProgramBean extends ItemBean {
}
