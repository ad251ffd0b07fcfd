// Stand-in for the app's backend: its in-memory state (seeded from seed.json) and the rules over it.
package backend

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.io.File
import java.security.SecureRandom
import java.time.Instant
import java.time.ZoneId
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.round

class BizError(val code: String, val extra: Map<String, Any> = emptyMap()) : RuntimeException(code)

class Country(val id: String, val name: String)
class Tournament(val id: String, val name: String, val countryId: String, val priority: Int, val tag: Int, val isDefault: Boolean)
class Team(val id: String, val name: String)
class Player(val id: String, val teamId: String, val first: String, val last: String, val number: Int, val amplua: String, val countryId: String) {
    val fullName get() = "$first $last"
}
class Event(val id: String, val minute: Int, val home: Boolean, val type: String, val sub: String?, val playerId: String, val inId: String?)
class Odd(val id: String, val matchId: String, val type: String, val lineType: String, val lineName: String, val name: String,
          val fullName: String, val order: Int, var rate: Double, var mtime: Long)
class Match(val id: String, val tournamentId: String, val homeId: String, val awayId: String, val start: Long, val stage: String,
            val events: List<Event>, val stat: Map<String, List<Int>>, val odds: List<Odd>)
class User(val id: String, var name: String, var about: String?, val roles: MutableSet<String>, var balance: Double) {
    var avatar: String? = null
    var locale: String? = null
}
class Account(val id: String, val type: String, val userId: String, val password: String?, var confirmed: Boolean)
class Bet(val id: String, val userId: String, val odd: Odd, val amount: Double, val rate: Double, val description: String?,
          val ctime: Long, val parentId: String?, val isClosed: Boolean) {
    var state = "OPEN"
    var amountWin = 0.0
    var settled = 0L
    var repeats = 0
    val likes = LinkedHashSet<String>()
}
class Comment(val id: String, val objectClass: String, val objectId: String, val userId: String, val text: String, val ctime: Long, val parentId: String?)
class ChatMessage(val id: String, val chat: String, val userId: String, val text: String, val ctime: Long, val parentId: String?)
class Post(val id: String, val section: String, val title: String, val html: String, val ctime: Long, val disableComments: Boolean)
class Stat(val user: User, val settled: List<Bet>) {
    val staked = settled.sumOf { it.amount }
    val roi = if (staked == 0.0) 0.0 else round1((settled.sumOf { it.amountWin } - staked) * 100 / staked)
    val winRate = if (settled.isEmpty()) 0.0 else round1(settled.count { it.state == "WIN" } * 100.0 / settled.size)
}

fun round1(v: Double) = round(v * 10) / 10
fun round2(v: Double) = round(v * 100) / 100

/** The clock of a match: its phase and minute follow from its start time and the time now. */
class Clock(m: Match, now: Long) {
    val elapsed = (now - m.start) / 60
    /** REST state: 1 not started, 31 live, 5 ended. */
    val state = when { elapsed < 0 -> "1"; elapsed < FULL_TIME -> "31"; else -> "5" }
    /** REST status: 1 not started, 2 first half, 3 half time, 4 second half, 6 injury time, 5 ended. */
    val status = when {
        elapsed < 0 -> "1"; elapsed < 45 -> "2"; elapsed < 47 -> "6"; elapsed < 62 -> "3"
        elapsed < 107 -> "4"; elapsed < FULL_TIME -> "6"; else -> "5"
    }
    val minute = when {
        elapsed < 0 -> 0; elapsed < 45 -> elapsed.toInt() + 1; elapsed < 62 -> 45
        elapsed < 107 -> elapsed.toInt() - 16; else -> 90
    }
    val extra = when (elapsed) { in 45..46 -> (elapsed - 44).toInt(); in 107 until FULL_TIME -> (elapsed - 106).toInt(); else -> 0 }
    val statusName = mapOf("1" to "Not started", "2" to "1st half", "3" to "Half time", "4" to "2nd half", "6" to "Injury time", "5" to "Ended")[status]!!
    val finished get() = state == "5"
    val started get() = state != "1"

    companion object {
        const val FULL_TIME = 110L
    }
}

class Store(seedFile: File) {
    val countries = LinkedHashMap<String, Country>()
    val tournaments = LinkedHashMap<String, Tournament>()
    val teams = LinkedHashMap<String, Team>()
    val players = LinkedHashMap<String, Player>()
    val matches = LinkedHashMap<String, Match>()
    val odds = LinkedHashMap<String, Odd>()
    val users = LinkedHashMap<String, User>()
    val accounts = LinkedHashMap<String, Account>()
    val sessions = HashMap<String, String>()
    val bets = LinkedHashMap<String, Bet>()
    val comments = LinkedHashMap<String, Comment>()
    val chat = LinkedHashMap<String, ChatMessage>()
    val posts = LinkedHashMap<String, Post>()
    /** Each user's favourites as "team-<id>", "tournament-<id>", "match-<id>", "user-<id>". */
    val favorites = LinkedHashMap<String, LinkedHashSet<String>>()
    val userEvents = HashMap<String, MutableList<String>>()
    val images = HashMap<String, Pair<String, ByteArray>>()
    val prizes: List<Map<String, Any?>>
    /** What the app reports and nothing here reads back: kept so that it is recorded. */
    val feedback = ArrayList<Map<String, Any?>>()
    val recommenderPings = ArrayList<String>()
    val pushSettings = HashMap<String, String>()
    val complaints = ArrayList<Map<String, Any?>>()
    val passwordResets = ArrayList<String>()
    private val random = SecureRandom()
    private var nextId = 1
    val listeners = ArrayList<(ChatMessage) -> Unit>()

    fun now() = System.currentTimeMillis() / 1000
    fun id() = (nextId++).toString()
    fun token(): String = ByteArray(24).also { random.nextBytes(it) }.joinToString("") { "%02x".format(it) }

    init {
        val seed = JsonParser().parse(seedFile.readText()).asJsonObject
        val t0 = now()
        fun at(o: JsonObject) = t0 + o["at"].asLong * 60
        fun str(o: JsonObject, k: String) = o[k]?.takeUnless { it.isJsonNull }?.asString
        seed.getAsJsonArray("countries").map { it.asJsonObject }.forEach { countries[str(it, "id")!!] = Country(str(it, "id")!!, str(it, "name")!!) }
        seed.getAsJsonArray("tournaments").map { it.asJsonObject }.forEach {
            tournaments[str(it, "id")!!] = Tournament(str(it, "id")!!, str(it, "name")!!, str(it, "country")!!, it["priority"].asInt, it["tag"].asInt,
                it["default"]?.asBoolean == true)
        }
        seed.getAsJsonArray("teams").map { it.asJsonObject }.forEach { teams[str(it, "id")!!] = Team(str(it, "id")!!, str(it, "name")!!) }
        seed.getAsJsonArray("players").map { it.asJsonObject }.forEach {
            players[str(it, "id")!!] = Player(str(it, "id")!!, str(it, "team")!!, str(it, "first")!!, str(it, "last")!!, it["number"].asInt,
                str(it, "amplua")!!, str(it, "country")!!)
        }
        seed.getAsJsonArray("matches").map { it.asJsonObject }.forEach { m ->
            val mid = str(m, "id")!!
            val start = t0 + m["start"].asLong * 60
            val home = teams[str(m, "home")]!!.name
            val away = teams[str(m, "away")]!!.name
            val rates = m.getAsJsonObject("odds")
            val odds = listOf(
                Triple("1", "1", "$home win"), Triple("X", "X", "Draw"), Triple("2", "2", "$away win"),
                Triple("TO", "Over 2.5", "Total over 2.5"), Triple("TU", "Under 2.5", "Total under 2.5")
            ).mapIndexed { i, (type, name, fullName) ->
                val total = type.startsWith("T")
                Odd("$mid${i + 1}", mid, ODD_TYPES[type]!!, if (total) "total" else "1x2", if (total) "Total 2.5" else "1X2", name, fullName, i + 1,
                    rates[type].asDouble, start - 86400)
            }
            odds.forEach { this.odds[it.id] = it }
            val events = m.getAsJsonArray("events").mapIndexed { i, e ->
                val o = e.asJsonObject
                Event("$mid-${i + 1}", o["min"].asInt, str(o, "side") == "h", str(o, "type")!!, str(o, "sub")?.takeIf { it.isNotEmpty() },
                    str(o, "player")!!, str(o, "in"))
            }
            val stat = m.getAsJsonObject("stat").entrySet().associate { (k, v) -> k to v.asJsonArray.map { it.asInt } }
            matches[mid] = Match(mid, str(m, "tournament")!!, str(m, "home")!!, str(m, "away")!!, start, str(m, "stage")!!, events, stat, odds)
        }
        seed.getAsJsonArray("users").map { it.asJsonObject }.forEach { u ->
            val user = User(str(u, "id")!!, str(u, "name")!!, str(u, "about"), u.getAsJsonArray("roles").map { it.asString }.toMutableSet(),
                u["balance"].asDouble)
            users[user.id] = user
            nextId = max(nextId, user.id.toInt() + 1)
            accounts["email_password:" + str(u, "email")!!] = Account(str(u, "email")!!, "email_password", user.id, str(u, "password"), true)
            val fav = favorites.getOrPut(user.id) { LinkedHashSet() }
            for (kind in listOf("follows" to "user", "teams" to "team", "tournaments" to "tournament")) {
                u.getAsJsonArray(kind.first)?.forEach { fav.add("${kind.second}-${it.asString}") }
            }
        }
        val betIds = ArrayList<String>()
        seed.getAsJsonArray("bets").map { it.asJsonObject }.forEach { b ->
            val match = matches[str(b, "match")]!!
            val odd = match.odds.first { it.type == ODD_TYPES[str(b, "odds")] }
            val bet = Bet(id(), str(b, "user")!!, odd, b["amount"].asDouble, odd.rate, str(b, "description"), at(b), null,
                b["closed"]?.asBoolean ?: false)
            bets[bet.id] = bet
            betIds.add(bet.id)
            users[bet.userId]!!.balance -= bet.amount
        }
        seed.getAsJsonArray("posts").map { it.asJsonObject }.forEach {
            posts[str(it, "id")!!] = Post(str(it, "id")!!, str(it, "section")!!, str(it, "title")!!, str(it, "html")!!, at(it),
                it["disableComments"]?.asBoolean ?: false)
        }
        val commentIds = ArrayList<String>()
        seed.getAsJsonArray("comments").map { it.asJsonObject }.forEach {
            // a bet is named by its place in the seed's bets, a post by its id
            val objectId = if (str(it, "class") == "BET") betIds[it["object"].asInt - 1] else str(it, "object")!!
            val time = if (it["at"].isJsonNull) bets[objectId]!!.ctime + 600 else at(it)
            val c = Comment(id(), str(it, "class")!!, objectId, str(it, "user")!!, str(it, "text")!!, time,
                it["parent"]?.let { p -> commentIds[p.asInt - 1] })
            commentIds.add(c.id)
            comments[c.id] = c
        }
        val chatIds = ArrayList<String>()
        seed.getAsJsonArray("chat").map { it.asJsonObject }.forEach {
            val m = ChatMessage(id(), "MAIN:" + str(it, "chat")!!, str(it, "user")!!, str(it, "text")!!, at(it),
                it["parent"]?.let { p -> chatIds[p.asInt - 1] })
            chatIds.add(m.id)
            chat[m.id] = m
        }
        prizes = seed.getAsJsonArray("prizes").map { p -> p.asJsonObject.entrySet().associate { (k, v) -> k to (if (v.isJsonPrimitive && v.asJsonPrimitive.isNumber) v.asInt else v.asString) } }
        settle(announce = false)
    }

    fun clock(m: Match) = Clock(m, now())

    /** Events of a match up to the minute its clock has reached. */
    fun playedEvents(m: Match): List<Event> {
        val c = clock(m)
        val upTo = if (c.started) c.minute else 0
        return m.events.filter { it.minute <= upTo }
    }

    fun score(m: Match): Pair<Int, Int> {
        val goals = playedEvents(m).filter { it.type == "goal" }
        return goals.count { it.home } to goals.count { !it.home }
    }

    fun goalsByHalf(m: Match): List<Int> = playedEvents(m).filter { it.type == "goal" }.let { g -> listOf(g.count { it.minute <= 45 }, g.count { it.minute > 45 }) }

    /** Whether a settled odd won: 1/X/2 on the result, TO/TU on more or fewer than 2.5 goals. */
    fun oddWins(odd: Odd): Boolean {
        val (h, a) = score(matches[odd.matchId]!!)
        return when (odd.type) { "home_team_win" -> h > a; "draw" -> h == a; "away_team_win" -> h < a; "total_over" -> h + a > 2; else -> h + a < 3 }
    }

    /** Settles the open bets of finished matches, credits the winners and queues the result for their authors. */
    fun settle(announce: Boolean = true) {
        for (bet in bets.values) {
            val match = matches[bet.odd.matchId]!!
            if (bet.state != "OPEN" || !clock(match).finished) continue
            val win = oddWins(bet.odd)
            bet.state = if (win) "WIN" else "LOSE"
            bet.amountWin = if (win) round2(bet.amount * bet.rate) else 0.0
            bet.settled = match.start + Clock.FULL_TIME * 60
            users[bet.userId]?.let { it.balance += bet.amountWin }
            if (announce) userEvents.getOrPut(bet.userId) { ArrayList() }.add(bet.id)
        }
    }

    fun oddDisabled(o: Odd) = clock(matches[o.matchId]!!).finished

    /** The market moves: one odd of each live match drifts a little; the changed odds are returned. */
    fun moveLiveOdds(random: java.util.Random): List<Odd> = matches.values.filter { clock(it).state == "31" }.map { m ->
        m.odds[random.nextInt(m.odds.size)].also {
            it.rate = round2(max(1.01, it.rate + (random.nextInt(15) - 7) / 100.0))
            it.mtime = now()
        }
    }

    // ---- accounts and sessions

    private val emailPattern = Regex("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$")

    fun userOf(token: String?): User? = token?.let { sessions[it] }?.let { users[it] }

    fun accountsOf(userId: String) = accounts.values.filter { it.userId == userId }

    private fun newSession(user: User): String = token().also { sessions[it] = user.id }

    fun signUp(email: String, password: String): Triple<User, String, Boolean> {
        val mail = email.trim().lowercase()
        if (!emailPattern.matches(mail)) throw BizError("invalid_email")
        if (accounts.containsKey("email_password:$mail")) throw BizError("email_in_use")
        if (password.length < 6) throw BizError("invalid_password")
        val user = User(id(), mail.substringBefore('@'), null, mutableSetOf("user"), START_BALANCE)
        users[user.id] = user
        accounts["email_password:$mail"] = Account(mail, "email_password", user.id, password, false)
        return Triple(user, newSession(user), true)
    }

    fun signIn(email: String, password: String): Triple<User, String, Boolean> {
        val account = accounts["email_password:" + email.trim().lowercase()]
        if (account == null || account.password != password) throw BizError("invalid_email_or_password")
        val user = users[account.userId]!!
        if ("banned" in user.roles) throw BizError("user_is_banned")
        return Triple(user, newSession(user), false)
    }

    /** The token the app sends names the account; the first use creates it. */
    fun socialSignIn(type: String, token: String): Triple<User, String, Boolean> {
        if (token.isBlank()) throw BizError("invalid_token")
        val existing = accounts["$type:$token"]
        val user = existing?.let { users[it.userId]!! } ?: User(id(), "", null, mutableSetOf("user"), START_BALANCE).also {
            it.name = "${type.replaceFirstChar { c -> c.uppercase() }} user ${it.id}"
            users[it.id] = it
            accounts["$type:$token"] = Account(token, type, it.id, null, true)
        }
        if ("banned" in user.roles) throw BizError("user_is_banned")
        return Triple(user, newSession(user), existing == null)
    }

    fun emailAccount(email: String) = accounts["email_password:" + email.trim().lowercase()] ?: throw BizError("invalid_email")

    // ---- people

    fun settledBets(userId: String, from: Long = 0, to: Long = Long.MAX_VALUE) =
        bets.values.filter { it.userId == userId && it.state != "OPEN" && it.settled in from until to }

    fun stat(user: User) = Stat(user, settledBets(user.id))

    fun followers(userId: String) = favorites.filter { (_, set) -> "user-$userId" in set }.keys

    fun isFavorite(viewer: String?, kind: String, id: String) = viewer != null && favorites[viewer]?.contains("$kind-$id") == true

    /** Rankings of the users with settled bets in a period by ROI; EXPERTS ranks the pro users only. */
    fun rating(type: String, year: String?, month: String?): List<Stat> {
        var from = 0L
        var to = Long.MAX_VALUE
        if (year != null) {
            val y = year.toInt()
            val m = month?.toInt()
            val start = java.time.LocalDate.of(y, m ?: 1, 1)
            from = start.atStartOfDay(ZoneOffset.UTC).toEpochSecond()
            to = (if (m == null) start.plusYears(1) else start.plusMonths(1)).atStartOfDay(ZoneOffset.UTC).toEpochSecond()
        }
        return users.values.filter { type != "EXPERTS" || "pro" in it.roles }
            .map { Stat(it, settledBets(it.id, from, to)) }.filter { it.settled.isNotEmpty() }
            .sortedWith(compareByDescending<Stat> { it.roi }.thenByDescending { it.settled.size })
    }

    fun rank(user: User): Int? = rating("GENERAL", null, null).indexOfFirst { it.user === user }.takeIf { it >= 0 }?.plus(1)

    fun refund(user: User) {
        if (user.balance >= REFUND_BELOW) throw BizError("refund_not_available")
        user.balance = START_BALANCE
    }

    // ---- bets, comments, chat

    fun placeBet(user: User, oddId: String, amount: Double, rate: Double, description: String?, parentId: String?, closed: Boolean): Bet {
        val odd = odds[oddId] ?: throw BizError("odds_not_found")
        val clock = clock(matches[odd.matchId]!!)
        if (clock.finished) throw BizError("match_finished")
        if (clock.started) throw BizError("match_started")
        if (amount <= 0) throw BizError("invalid_amount")
        if (amount > user.balance) throw BizError("not_enough_credits")
        if (abs(rate - odd.rate) > 0.005) throw BizError("rate_changed", mapOf("new_rate" to odd.rate))
        if (bets.values.any { it.userId == user.id && it.odd === odd }) throw BizError("bet_limit_for_odds")
        val parent = parentId?.let { bets[it] ?: throw BizError("bet_not_found") }
        val bet = Bet(id(), user.id, odd, amount, odd.rate, description?.takeIf { it.isNotBlank() }, now(), parent?.id, closed && "merchant" in user.roles)
        parent?.let { it.repeats++ }
        user.balance -= amount
        // The line follows the money: a bet shortens its odd by 1%, so a screen still showing the old rate is refused.
        odd.rate = round2(max(1.01, odd.rate * 0.99))
        odd.mtime = now()
        bets[bet.id] = bet
        return bet
    }

    fun addChatMessage(user: User, chatKey: String, text: String, parentId: String?): ChatMessage {
        val clean = text.trim().replace(Regex("\\s+"), " ").take(2000)
        if (clean.isEmpty()) throw BizError("empty_text")
        val last = chat.values.lastOrNull { it.chat == chatKey && it.userId == user.id }
        if (last != null && last.text == clean) throw BizError("already_exists")
        val message = ChatMessage(id(), chatKey, user.id, clean, now(), parentId?.takeIf { chat.containsKey(it) })
        chat[message.id] = message
        listeners.toList().forEach { it(message) }
        return message
    }

    companion object {
        const val START_BALANCE = 10000.0
        const val REFUND_BELOW = 1000.0
        const val CATEGORY = "208"
        /** The odds' types as the app reads them (the 1X2 rows of the match lists), by the seed's keys. */
        val ODD_TYPES = mapOf("1" to "home_team_win", "X" to "draw", "2" to "away_team_win", "TO" to "total_over", "TU" to "total_under")

        /** The zone of a "+03:00" parameter, or this machine's. */
        fun zone(offset: String?): ZoneId = offset?.takeIf { it.isNotBlank() }?.let { runCatching { ZoneOffset.of(it.trim()) }.getOrNull() } ?: ZoneId.systemDefault()
        fun day(time: Long, zone: ZoneId): String = DateTimeFormatter.ofPattern("yyyyMMdd").format(Instant.ofEpochSecond(time).atZone(zone))
    }
}
