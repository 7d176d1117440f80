// Part of the Cloud Functions stand-in: the settlement that previewSettlementCallable and
// finalizeDinnerCallable work out. Who attended shares the bill: each dish among its attended
// sharers (itemized), or the receipt total among everyone who attended (quick receipt), in
// proportion to each person's weight (their override, else their category's weight). A teen pays
// at most the dinner's teen cap; the rest falls on the adults. Under "personal" ("just me") the
// organizer carries the whole bill. Against what each paid, the debtors then pay the creditors,
// largest amounts first; a dependent's balance is settled by their guardian.
package com.google.firebase.functions

internal object Settlement {
    class Result(
        val computedAt: Long,
        val perAttendee: List<Map<String, Any?>>,
        val transfers: List<Map<String, Any?>>,
    )

    private class Person(val id: String, val data: Map<String, Any?>) {
        val uid = data["uid"] as? String
        val category =
            data["category"] as? String
                ?: when (data["type"]) {
                    "teen" -> "teen"
                    "child" -> "child"
                    else -> "adult"
                }
        val paid = (data["paidAmountCents"] as? Number)?.toLong() ?: 0L
    }

    fun compute(
        dinner: Map<String, Any?>,
        attendees: List<Pair<String, Map<String, Any?>>>,
        orders: List<Map<String, Any?>>,
        receiptTotalCents: Int?,
        profiles: Map<String, Map<String, Any?>>,
    ): Result {
        val people =
            attendees.map { Person(it.first, it.second) }.filter { it.data["attended"] == true }
        val weights = (dinner["categoryWeights"] as? Map<*, *>).orEmpty()
        val defaults = mapOf("adult" to 1.0, "teen" to 0.5, "child" to 0.0)
        fun weight(p: Person) =
            (p.data["weightOverride"] as? Number)?.toDouble()
                ?: (weights[p.category] as? Number)?.toDouble()
                ?: defaults.getValue(p.category)

        val owed = LinkedHashMap(people.associate { it.id to 0L })
        val quickReceipt = dinner["billEntryMode"] == "quickReceipt"
        val bill =
            if (quickReceipt) {
                listOf((receiptTotalCents ?: 0).toLong() to people)
            } else {
                orders.map { order ->
                    val cost =
                        ((order["priceCents"] as? Number)?.toLong() ?: 0L) *
                            ((order["quantity"] as? Number)?.toLong() ?: 1L)
                    val sharers = (order["sharerAttendeeIds"] as? List<*>).orEmpty()
                    cost to people.filter { it.id in sharers }
                }
            }
        if (dinner["splitDefault"] == "personal") {
            val organizer = people.firstOrNull {
                it.uid == dinner["organizerUid"] && it.data["type"] != "dependent"
            }
            if (organizer != null) owed[organizer.id] = bill.sumOf { it.first }
        } else {
            bill.forEach { (cost, sharers) -> allocate(cost, sharers, ::weight, owed) }
            val cap = (dinner["teenMaxPayCents"] as? Number)?.toLong()
            val adults = people.filter { it.category == "adult" }
            if (cap != null && adults.isNotEmpty()) {
                val excess =
                    people
                        .filter { it.category == "teen" }
                        .sumOf { teen ->
                            (owed.getValue(teen.id) - cap).coerceAtLeast(0L).also {
                                owed[teen.id] = owed.getValue(teen.id) - it
                            }
                        }
                allocate(excess, adults, ::weight, owed)
            }
        }

        val perAttendee = people.map { p ->
            val o = owed.getValue(p.id)
            mapOf(
                "attendeeId" to p.id,
                "owedCents" to o,
                "paidCents" to p.paid,
                "netCents" to p.paid - o,
            )
        }
        return Result(System.currentTimeMillis(), perAttendee, transfers(people, owed, profiles))
    }

    /**
     * Splits [amount] by weight (equally when nobody has weight), handing leftover cents to the
     * largest remainders.
     */
    private fun allocate(
        amount: Long,
        among: List<Person>,
        weight: (Person) -> Double,
        into: MutableMap<String, Long>,
    ) {
        if (among.isEmpty() || amount == 0L) return
        val weights = among.map(weight).let { w -> if (w.sum() > 0.0) w else w.map { 1.0 } }
        val total = weights.sum()
        val exact = weights.map { amount * it / total }
        val shares = exact.map { Math.floor(it).toLong() }.toMutableList()
        var left = amount - shares.sum()
        exact.indices
            .sortedByDescending { exact[it] - shares[it] }
            .forEach { i ->
                if (left > 0) {
                    shares[i] += 1
                    left -= 1
                }
            }
        among.forEachIndexed { i, p -> into[p.id] = into.getValue(p.id) + shares[i] }
    }

    private fun transfers(
        people: List<Person>,
        owed: Map<String, Long>,
        profiles: Map<String, Map<String, Any?>>,
    ): List<Map<String, Any?>> {
        val byUid =
            people
                .filter { it.uid != null && it.data["type"] != "dependent" }
                .associateBy { it.uid }
        fun settler(p: Person) =
            if (p.data["type"] == "dependent") byUid[p.data["guardianUid"]] ?: p else p
        val balance = LinkedHashMap<Person, Long>()
        people.forEach { p ->
            settler(p).let { balance[it] = (balance[it] ?: 0L) + p.paid - owed.getValue(p.id) }
        }

        val debtors = balance.filterValues { it < 0 }.mapValues { -it.value }.toMutableMap()
        val creditors = balance.filterValues { it > 0 }.toMutableMap()
        val result = mutableListOf<Map<String, Any?>>()
        while (debtors.isNotEmpty() && creditors.isNotEmpty()) {
            val (from, owes) = debtors.entries.maxBy { it.value }
            val (to, due) = creditors.entries.maxBy { it.value }
            val amount = minOf(owes, due)
            val profile = to.uid?.let { profiles[it] }.orEmpty()
            result +=
                mapOf(
                    "id" to "${from.id}-${to.id}",
                    "fromAttendeeId" to from.id,
                    "toAttendeeId" to to.id,
                    "amountCents" to amount,
                    "payeeBankAccount" to profile["bankAccount"],
                    "payeeBankName" to profile["bankName"],
                    "status" to "pending",
                    "fromUid" to from.uid,
                    "toUid" to to.uid,
                )
            if (owes == amount) debtors.remove(from) else debtors[from] = owes - amount
            if (due == amount) creditors.remove(to) else creditors[to] = due - amount
        }
        return result
    }
}
