package com.daldatix.app.feature.home

// Key factory that assigns no explicit key to any item.
internal object DinnerListDefaultKey : (Any?) -> Any? {
    /**
     * Being an object, one shared stateless instance serves every caller.
     */
    override fun invoke(item: Any?): Any? = null
}
