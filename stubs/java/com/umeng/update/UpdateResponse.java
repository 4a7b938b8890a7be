// Stand-in for Umeng's update description (the stand-in never has one).
package com.umeng.update;

public class UpdateResponse {
}
