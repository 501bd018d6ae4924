/* Stand-in for Umeng update's UpdateResponse (com.umeng.update): the details of a new version; the stand-in never finds one, so it holds nothing. */
package com.umeng.update;

public class UpdateResponse {
}
