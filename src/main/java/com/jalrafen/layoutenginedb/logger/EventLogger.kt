package com.jalrafen.layoutenginedb.logger

/**
 * Empty abstract base with no members yet declared.
 */
abstract class EventLogger {

}
