package com.calviren.huafen.beans;

/** An item of a comment list; the same keys as Comment. */
public class CommentListBean extends Comment {
}
