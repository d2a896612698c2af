package com.eldefen.car.bean;

/**
 * A news channel.
 */
public class ChannelCategory extends Entity {
}
