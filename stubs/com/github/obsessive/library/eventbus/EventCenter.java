/*
 * Stand-in for the obsessive library's EventCenter, which no registry here serves: only the type
 * that BaseSwipeBackActivity's event hook names; nothing posts events.
 */
package com.github.obsessive.library.eventbus;

public class EventCenter {
}
