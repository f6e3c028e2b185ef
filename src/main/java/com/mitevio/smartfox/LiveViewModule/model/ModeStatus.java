package com.mitevio.smartfox.LiveViewModule.model;

/**
 * Content of the boiler and car charger answers; nothing of it is read.
 */
public class ModeStatus {
}
