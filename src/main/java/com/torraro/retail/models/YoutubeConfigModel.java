/*
 * Declares no fields or methods, so instances carry no data.
 */
package com.torraro.retail.models;

public class YoutubeConfigModel
{
}
