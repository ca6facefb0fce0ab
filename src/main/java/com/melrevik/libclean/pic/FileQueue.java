/*
 * A first-in, first-out queue of File objects kept as a singly linked list. add appends a node at
 * the tail and poll removes one from the head, and both lock on the queue; size counts the nodes,
 * and poll returns null when it is zero.
 */
package com.melrevik.libclean.pic;

import java.io.File;

public class FileQueue {

    private  Node head,tail;
    private  int size = 0;


    public  synchronized File poll() {
        if(size == 0 || head == null) {
            return null;
        }
        File file = head.file;
        head = head.next;
        size--;
        // When the last node is removed, head has already become null. Tail is set to null too, so
        // the next add starts a new list rather than linking onto the removed node.
        if(size == 0) {
            tail = head;
        }
        return file;
    }


    public synchronized  void add(File file) {
        Node node = new Node(file);

        if(size == 0 || tail == null){
            head = node;
            tail = head;
        } else {
            tail.next = node;
            tail = node;
        }
        size++;
    }


    public boolean isEmpty() {
        return size == 0 ;
    }


    public void clear() {
        size = 0;
        head = null;
        tail = null;
    }


    public static class Node {
        public Node next;
        public File file;

        public Node (File file) {
            this.file = file;
        }
    }
}
