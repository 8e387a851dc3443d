/*
 * Turns Reticulum-style INI text into typed InterfaceConfig values, writes them back out as
 * `[[Name]]` snippets, and matches imported interfaces against existing ones. parse scans the text
 * line by line and collects key/value lines in a RawSection until the next header. flushCurrent
 * then settles the enabled state and passes the section to buildInterface, which picks a per-type
 * builder. Builders signal bad input by throwing IllegalArgumentException, which becomes an Issue
 * for that section while the rest of the text is still read. renderSnippet quotes values in a form
 * unquote reverses, and resolveImports uses identityKey and uniqueName to flag duplicates and
 * assign unused names.
 */
package network.columba.app.data.config

import java.io.File
import java.io.IOException
import network.columba.app.rns.api.model.InterfaceConfig
import network.columba.app.rns.api.model.InterfaceMode
import network.columba.app.rns.api.model.NetworkRestriction
import network.columba.app.util.validation.InputValidator
import network.columba.app.util.validation.ValidationResult

/**
 * Reads and writes Reticulum `[[Name]]` interface sections, both as pasted
 * snippets and from a Reticulum config file.
 */
object InterfaceConfigCodec {
    /**
     * 1,048,576 bytes is 1 MiB. The same cap is checked against the file length before reading and
     * against the UTF-8 byte count of any text passed to parse.
     */
    private const val MAX_TEXT_BYTES = 1_048_576

    /** Lines starting with these (comments, markdown fences) are skipped. */
    private val IGNORED_LINE_PREFIXES = listOf("#", ";", "```")

    /** Values containing these characters are written double-quoted. */
    private val QUOTE_TRIGGER_CHARS = setOf('#', ';', '[', ']', '"', '\'')

    /**
     * Only these discovery_scope values are kept, matched after lowercasing; any other value makes
     * buildAuto fall back to "link" with a warning.
     */
    private val DISCOVERY_SCOPES = setOf("link", "admin", "site", "organisation", "global")

    /** Keys shared by all interface types. */
    private val COMMON_KEYS =
        setOf(
            "type",
            "enabled",
            "interface_enabled",
            "mode",
            "network_name",
            "networkname",
            "passphrase",
            "pass_phrase",
            "ifac_size",
        )

    /** Type-specific keys this codec maps onto the typed model. */
    private val RECOGNISED_KEYS =
        setOf(
            "target_host",
            "target_port",
            "listen_ip",
            "listen_port",
            "listen_on",
            "forward_ip",
            "forward_port",
            "kiss_framing",
            "i2p_tunneled",
            "remote",
            "port",
            "device",
            "group_id",
            "discovery_scope",
            "discovery_port",
            "data_port",
            "tcp_host",
            "tcp_port",
            "target_device_name",
            "frequency",
            "bandwidth",
            "txpower",
            "tx_power",
            "spreadingfactor",
            "spreading_factor",
            "codingrate",
            "coding_rate",
            "st_alock",
            "lt_alock",
        )

    // ── Public data model ────────────────────────────────────────────────────

    data class ParsedInterface(
        val sectionName: String,
        val config: InterfaceConfig,
        val warnings: List<String> = emptyList(),
    )

    /** A section that could not be imported, with a human-readable reason. */
    data class Issue(
        val sectionName: String?,
        val message: String,
        val isError: Boolean,
    )

    /**
     * interfaces holds the sections that built successfully; issues holds one entry per section
     * that was rejected, plus any text-level failure.
     */
    data class ParseResult(
        val interfaces: List<ParsedInterface>,
        val issues: List<Issue>,
    ) {
        // Every Issue created in this file sets isError to true, so in practice this is true
        // whenever issues is non-empty. Per-interface warnings live on ParsedInterface, not here.
        val hasErrors: Boolean
            get() = issues.any { it.isError }
    }

    /** Mutable working state for one `[[Name]]` section while scanning lines. */
    private class RawSection(
        val name: String,
    ) {
        /**
         * Keys are stored after normalizeKey, and a later line with the same key overwrites the
         * earlier value.
         */
        val params = mutableMapOf<String, String>()
        /**
         * Holds only the duplicate-setting warnings raised while scanning; buildInterface copies
         * them into the per-interface list.
         */
        val warnings = mutableListOf<String>()

        /**
         * Treats blank values and the literal "none" in any case as absent. For example,
         * `target_host = None` is reported as a missing setting rather than an invalid host.
         */
        fun param(key: String): String? = params[key]?.takeIf { it.isNotBlank() && !it.equals("none", ignoreCase = true) }

        /**
         * Only blank values count as absent here, so a network name or passphrase that is
         * literally "none" is kept.
         */
        fun textParam(key: String): String? = params[key]?.takeIf { it.isNotBlank() }

        /**
         * Absent keys and unrecognised spellings such as "maybe" both quietly return the default,
         * with no warning added.
         */
        fun boolean(
            key: String,
            default: Boolean,
        ): Boolean = params[key]?.trim()?.lowercase()?.let { value ->
            when (value) {
                "yes", "true", "on", "1" -> true
                "no", "false", "off", "0" -> false
                else -> default
            }
        } ?: default

        /**
         * Returns null when absent. Throws when present but invalid, so the
         * section is reported as a failed import.
         */
        fun port(key: String): Int? {
            // Because this goes through param, a blank or "none" port counts as absent and lets
            // the caller apply its fallback or missing-setting error.
            val raw = param(key) ?: return null
            return when (val result = InputValidator.validatePort(raw)) {
                is ValidationResult.Success -> result.value
                is ValidationResult.Error -> throw IllegalArgumentException("Invalid $key '$raw'")
            }
        }

        /**
         * Non-numeric text becomes null rather than an error, so builders silently apply their
         * defaults. For example, `bandwidth = wide` yields 125000 in buildRNode.
         */
        fun int(key: String): Int? = param(key)?.toIntOrNull()

        fun long(key: String): Long? = param(key)?.toLongOrNull()

        fun double(key: String): Double? = param(key)?.toDoubleOrNull()

        /**
         * network_name wins when both spellings are set and non-blank; passphrase works the same
         * way in the next line.
         */
        fun ifacNetworkName(): String? = textParam("network_name") ?: textParam("networkname")

        fun ifacPassphrase(): String? = textParam("passphrase") ?: textParam("pass_phrase")

        /**
         * The match against the InterfaceMode values ignores case, and the lowercased form is
         * returned. An absent mode quietly yields FULL, while an unknown one also adds a warning
         * to the list passed in, which is the per-interface list rather than section.warnings.
         */
        fun mode(warnings: MutableList<String>): String {
            val raw = param("mode") ?: return InterfaceMode.FULL.value
            val canonical = raw.lowercase()
            if (canonical !in InterfaceMode.entries.map { it.value }) {
                warnings += "Unknown mode '$raw'; using full"
                return InterfaceMode.FULL.value
            }
            return canonical
        }
    }

    /**
     * Internal result of normalizeType. BACKBONE has no model type of its own; buildBackbone turns
     * it into a TCPClient or a TCPServer.
     */
    private enum class Type { AUTO, TCP_CLIENT, TCP_SERVER, BACKBONE, UDP, RNODE }

    // ── Parsing ──────────────────────────────────────────────────────────────

    /**
     * Parse a pasted interface snippet. No `[interfaces]` header is required
     * and disabled sections are kept.
     */
    fun parseSnippet(text: String): ParseResult = parse(text, requireInterfacesSection = false, includeDisabled = true)

    /**
     * Parse a Reticulum config file, keeping only enabled sections found
     * under `[interfaces]`.
     */
    @Throws(IOException::class)
    fun parseConfigFile(configFile: File): List<InterfaceConfig> {
        // A missing path or a directory gives an empty list rather than an exception.
        if (!configFile.exists() || !configFile.isFile) return emptyList()
        // Checked before readText so an oversized file is never loaded; unlike parse's own size
        // check, this throws instead of returning an Issue.
        if (configFile.length() > MAX_TEXT_BYTES) {
            throw IllegalArgumentException("Config file exceeds maximum size of $MAX_TEXT_BYTES bytes")
        }
        // Only the built configs are returned; issues and warnings are dropped, so rejected
        // sections are silently left out of the result.
        return parse(configFile.readText(), requireInterfacesSection = true, includeDisabled = false)
            .interfaces.map { it.config }
    }

    private fun parse(
        text: String,
        requireInterfacesSection: Boolean,
        includeDisabled: Boolean,
    ): ParseResult {
        // Counts UTF-8 bytes so the limit means the same as the file-size check. Oversized text
        // gives one error Issue with no section name and no interfaces.
        if (text.toByteArray(Charsets.UTF_8).size > MAX_TEXT_BYTES) {
            return ParseResult(
                interfaces = emptyList(),
                issues = listOf(Issue(null, "Config text is too large", isError = true)),
            )
        }

        val interfaces = mutableListOf<ParsedInterface>()
        val issues = mutableListOf<Issue>()

        // The section being filled. It is null before the first `[[...]]` header and after a
        // header with an empty name, and key lines are dropped while it is null.
        var current: RawSection? = null
        // Snippets need no "[interfaces]" header; config files only read
        // settings inside it.
        var inInterfacesScope = !requireInterfacesSection

        // Clears current before building, so a second call with nothing pending does nothing. It
        // runs before every header and once at end of input, so each section is built exactly
        // once.
        fun flushCurrent() {
            val section = current ?: return
            current = null
            // Without an explicit enabled key a section is enabled only when
            // disabled sections are kept anyway.
            val effectiveEnabled = if (section.params.containsKey("enabled")) {
                section.boolean("enabled", includeDisabled)
            } else if (section.params.containsKey("interface_enabled")) {
                section.boolean("interface_enabled", includeDisabled)
            } else {
                includeDisabled
            }
            // With includeDisabled true (snippets), `enabled = no` is kept and imported with
            // enabled=false. With it false (config files), the same section is dropped here
            // without any Issue. An unrecognised enabled value falls back to includeDisabled.
            if (!effectiveEnabled && !includeDisabled) return
            try {
                val parsed = buildInterface(section, effectiveEnabled)
                // The limit is checked after a successful build, so the 51st valid section becomes
                // an error Issue. Invalid sections past that point still report their own error.
                if (interfaces.size >= 50) {
                    issues += Issue(section.name, "Too many interfaces (max 50)", isError = true)
                } else {
                    interfaces += parsed
                }
            } catch (e: IllegalArgumentException) {
                // Only IllegalArgumentException is turned into an Issue here; any other exception
                // thrown while building leaves parse.
                issues += Issue(section.name, e.message ?: "Invalid interface", isError = true)
            }
        }

        // lineSequence splits on \n, \r\n and \r, so files with CRLF line endings read the same.
        for (rawLine in text.lineSequence()) {
            val line = rawLine.trim()
            if (line.isEmpty()) continue
            // Only lines that start with these prefixes after trimming are skipped. The "#" prefix
            // is also what drops the note line renderSnippet writes for SOCKS proxies.
            if (IGNORED_LINE_PREFIXES.any { line.startsWith(it) }) continue

            // [[Name]] — a new interface section.
            if (line.startsWith("[[") && line.endsWith("]]")) {
                flushCurrent()
                // Surrounding quotes are stripped from the name, so `[["My Node"]]` gives the name
                // My Node.
                val name = unquote(line.substring(2, line.length - 2).trim())
                if (name.isEmpty()) {
                    issues += Issue(null, "Interface section name cannot be empty", isError = true)
                    // The previous section was already flushed and current stays null, so key
                    // lines after an empty header are ignored until the next valid header.
                    continue
                }
                current = RawSection(name)
                continue
            }

            // [Section] — a top-level header ends the current interface
            // section. When "[interfaces]" is required, only that header keeps
            // following settings in scope.
            if (line.startsWith("[")) {
                flushCurrent()
                // The header is compared exactly, case included. In a config file, `[reticulum]`
                // turns scope off and `[interfaces]` turns it back on; in snippet mode every
                // header leaves scope on. `[[...]]` headers never change scope.
                inInterfacesScope = !requireInterfacesSection || line == "[interfaces]"
                continue
            }

            // key = value lines belong to the current interface section.
            val section = current
            // Key lines outside any interface section, or outside `[interfaces]` in config-file
            // mode, are dropped silently.
            if (section == null || !inInterfacesScope) continue
            val eq = line.indexOf('=')
            // eq is -1 when there is no '=' and 0 when the key is empty; both lines are skipped.
            if (eq <= 0) continue
            // The line is split at the first '=', so values may contain '='. Keys are normalized,
            // so "Target-Host" is stored as target_host.
            val key = normalizeKey(line.substring(0, eq))
            val value = unquote(line.substring(eq + 1).trim())
            // Runs after normalization, so `target-host` and `target_host` in one section count as
            // duplicates.
            if (section.params.containsKey(key)) {
                section.warnings += "Duplicate setting '$key'; the last value wins"
            }
            section.params[key] = value
        }
        // Builds the last section, which has no following header to trigger the flush.
        flushCurrent()

        return ParseResult(interfaces, issues)
    }

    private fun buildInterface(
        section: RawSection,
        enabled: Boolean,
    ): ParsedInterface {
        // The validator's returned name goes into the config, while the raw section.name is kept
        // as sectionName for messages and resolveImports.
        val name =
            (InputValidator.validateInterfaceName(section.name) as? ValidationResult.Success)?.value
                ?: throw IllegalArgumentException("Invalid interface name '${section.name}'")

        // Read straight from params rather than through param, so `type = none` fails as an
        // unsupported type instead of a missing one.
        val rawType = section.params["type"] ?: throw IllegalArgumentException("Missing required setting 'type'")
        val type =
            normalizeType(rawType)
                ?: throw IllegalArgumentException("Unsupported interface type '$rawType'")

        // Starts from the duplicate-setting warnings; the builder and reportUnknownKeys then
        // append theirs, in that order.
        val warnings = section.warnings.toMutableList()
        val config: InterfaceConfig =
            when (type) {
                Type.TCP_CLIENT -> buildTcpClient(section, name, enabled, warnings)
                Type.TCP_SERVER -> buildTcpServer(section, name, enabled, warnings)
                Type.BACKBONE -> buildBackbone(section, name, enabled, warnings)
                Type.UDP -> buildUdp(section, name, enabled, warnings)
                Type.AUTO -> buildAuto(section, name, enabled, warnings)
                Type.RNODE -> buildRNode(section, name, enabled, warnings)
            }
        // Runs only after the builder succeeds, so a rejected section gets its error Issue but no
        // unknown-key warning.
        reportUnknownKeys(section, warnings)

        return ParsedInterface(sectionName = section.name, config = config, warnings = warnings)
    }

    private fun buildTcpClient(
        section: RawSection,
        name: String,
        enabled: Boolean,
        warnings: MutableList<String>,
    ): InterfaceConfig.TCPClient {
        // Host and port are required; a blank or "none" value counts as missing. The port throws
        // if present but invalid.
        val host = section.param("target_host") ?: throw IllegalArgumentException("Missing required setting 'target_host'")
        val port = section.port("target_port") ?: throw IllegalArgumentException("Missing required setting 'target_port'")
        // I2P tunneling produces only a warning; the interface is still imported.
        if (section.boolean("i2p_tunneled", false)) {
            warnings +=
                "I2P tunneling is not supported; this interface will connect directly"
        }
        // validateHost runs while the arguments are built, so an invalid host throws and the
        // section becomes an error Issue.
        return InterfaceConfig.TCPClient(
            name = name,
            enabled = enabled,
            targetHost = validateHost(host, "target_host"),
            targetPort = port,
            kissFraming = section.boolean("kiss_framing", false),
            mode = section.mode(warnings),
            networkName = section.ifacNetworkName(),
            passphrase = section.ifacPassphrase(),
            // SOCKS proxy settings stay at their defaults; a snippet never sets them.
            networkRestriction = NetworkRestriction.ANY,
        )
    }

    /**
     * Only listen_port is required; an absent listen_ip binds to all IPv4 addresses.
     */
    private fun buildTcpServer(
        section: RawSection,
        name: String,
        enabled: Boolean,
        warnings: MutableList<String>,
    ): InterfaceConfig.TCPServer {
        val port = section.port("listen_port") ?: throw IllegalArgumentException("Missing required setting 'listen_port'")
        return InterfaceConfig.TCPServer(
            name = name,
            enabled = enabled,
            listenIp = section.param("listen_ip")?.let { validateHost(it, "listen_ip") } ?: "0.0.0.0",
            listenPort = port,
            mode = section.mode(warnings),
            networkName = section.ifacNetworkName(),
            passphrase = section.ifacPassphrase(),
            networkRestriction = NetworkRestriction.ANY,
        )
    }

    private fun buildBackbone(
        section: RawSection,
        name: String,
        enabled: Boolean,
        warnings: MutableList<String>,
    ): InterfaceConfig {
        val remote = section.param("remote") ?: section.param("target_host")
        val listenOn = section.param("listen_on") ?: section.param("listen_ip")
        return when {
            remote != null -> {
                // target_port is preferred; the generic port key is used only when target_port is
                // absent. The listener branch below does the same with listen_port.
                val port = section.port("target_port") ?: section.port("port")
                    ?: throw IllegalArgumentException("Missing required setting 'target_port'")
                InterfaceConfig.TCPClient(
                    name = name,
                    enabled = enabled,
                    targetHost = validateHost(remote, "remote"),
                    targetPort = port,
                    mode = section.mode(warnings),
                    networkName = section.ifacNetworkName(),
                    passphrase = section.ifacPassphrase(),
                    networkRestriction = NetworkRestriction.ANY,
                )
            }
            listenOn != null -> {
                val port = section.port("listen_port") ?: section.port("port")
                    ?: throw IllegalArgumentException("Missing required setting 'listen_port'")
                InterfaceConfig.TCPServer(
                    name = name,
                    enabled = enabled,
                    listenIp = validateHost(listenOn, "listen_ip"),
                    listenPort = port,
                    mode = section.mode(warnings),
                    networkName = section.ifacNetworkName(),
                    passphrase = section.ifacPassphrase(),
                    networkRestriction = NetworkRestriction.ANY,
                )
            }
            // The device check runs only when neither a remote nor a listen address was found, so
            // `remote` plus `device` still yields a client.
            section.param("device") != null -> unsupportedBackboneDevice()
            else -> {
                // With no address keys at all, a bare port becomes a listener on all IPv4
                // addresses; without it the section is rejected with a message naming both
                // accepted layouts.
                val port = section.port("port")
                    ?: throw IllegalArgumentException(
                        "Backbone interface needs 'remote' + 'target_port' (client) or 'listen_ip' + 'listen_port' (listener)",
                    )
                InterfaceConfig.TCPServer(
                    name = name,
                    enabled = enabled,
                    listenIp = "0.0.0.0",
                    listenPort = port,
                    mode = section.mode(warnings),
                    networkName = section.ifacNetworkName(),
                    passphrase = section.ifacPassphrase(),
                    networkRestriction = NetworkRestriction.ANY,
                )
            }
        }
    }

    /**
     * Returning Nothing lets this call stand as a value in the when expression of buildBackbone.
     */
    private fun unsupportedBackboneDevice(): Nothing =
        throw IllegalArgumentException("Backbone listeners bound to a kernel interface are not supported on Android")

    private fun buildUdp(
        section: RawSection,
        name: String,
        enabled: Boolean,
        warnings: MutableList<String>,
    ): InterfaceConfig.UDP {
        // listen_port is required. The forward address defaults to the IPv4 broadcast address and
        // the forward port to 4242 when absent. This builder reads no IFAC settings.
        val listenPort = section.port("listen_port") ?: throw IllegalArgumentException("Missing required setting 'listen_port'")
        return InterfaceConfig.UDP(
            name = name,
            enabled = enabled,
            listenIp = section.param("listen_ip")?.let { validateHost(it, "listen_ip") } ?: "0.0.0.0",
            listenPort = listenPort,
            forwardIp = section.param("forward_ip")?.let { validateHost(it, "forward_ip") } ?: "255.255.255.255",
            forwardPort = section.port("forward_port") ?: 4242,
            mode = section.mode(warnings),
            networkRestriction = NetworkRestriction.ANY,
        )
    }

    private fun buildAuto(
        section: RawSection,
        name: String,
        enabled: Boolean,
        warnings: MutableList<String>,
    ): InterfaceConfig.AutoInterface {
        // Lowercased before the check, so "Site" becomes "site". An unknown value such as "planet"
        // adds a warning and becomes "link".
        val scope = section.param("discovery_scope")?.lowercase() ?: "link"
        if (scope !in DISCOVERY_SCOPES) warnings += "Unknown discovery_scope '$scope'; using link"
        // A missing group_id becomes an empty string, which renderSnippet then omits. Absent ports
        // stay null. Unlike the other builders, this one sets WIFI_ONLY.
        return InterfaceConfig.AutoInterface(
            name = name,
            enabled = enabled,
            groupId = section.param("group_id") ?: "",
            discoveryScope = if (scope in DISCOVERY_SCOPES) scope else "link",
            discoveryPort = section.port("discovery_port"),
            dataPort = section.port("data_port"),
            mode = section.mode(warnings),
            networkRestriction = NetworkRestriction.WIFI_ONLY,
        )
    }

    private fun buildRNode(
        section: RawSection,
        name: String,
        enabled: Boolean,
        warnings: MutableList<String>,
    ): InterfaceConfig.RNode {
        // tcp_host takes precedence over any serial setting. Here port names a device, not a
        // number: `port = /dev/ttyUSB0` selects "classic" mode with that device name.
        val tcpHost = section.param("tcp_host")
        val serialDevice = section.param("target_device_name") ?: section.param("port") ?: section.param("device")

        val (deviceName, connectionMode, host) =
            when {
                !tcpHost.isNullOrBlank() -> Triple("", "tcp", validateHost(tcpHost, "tcp_host"))
                serialDevice != null -> {
                    warnings += "RNode serial/Bluetooth interfaces are device-specific and may not work on this device"
                    Triple(serialDevice, "classic", null)
                }
                else -> throw IllegalArgumentException(
                    "RNode interface needs 'tcp_host' (WiFi) or 'port'/'target_device_name' (serial/Bluetooth)",
                )
            }

        // Every radio field falls back to a fixed default when its key is absent or not a number.
        // The unspaced spelling is tried before the underscored one, and tcp_port is stored even
        // in classic mode.
        return InterfaceConfig.RNode(
            name = name,
            enabled = enabled,
            targetDeviceName = deviceName,
            connectionMode = connectionMode,
            tcpHost = host,
            tcpPort = section.port("tcp_port") ?: 7633,
            frequency = section.long("frequency") ?: 915_000_000L,
            bandwidth = section.int("bandwidth") ?: 125_000,
            txPower = section.int("txpower") ?: section.int("tx_power") ?: 7,
            spreadingFactor = section.int("spreadingfactor") ?: section.int("spreading_factor") ?: 7,
            codingRate = section.int("codingrate") ?: section.int("coding_rate") ?: 5,
            stAlock = section.double("st_alock"),
            ltAlock = section.double("lt_alock"),
            mode = section.mode(warnings),
            networkName = section.ifacNetworkName(),
            passphrase = section.ifacPassphrase(),
            networkRestriction = NetworkRestriction.ANY,
        )
    }

    /** Settings that are not mapped are ignored and reported as a warning. */
    private fun reportUnknownKeys(
        section: RawSection,
        warnings: MutableList<String>,
    ) {
        // Keys are compared after normalization. Any key a builder reads must appear in one of the
        // two sets, or it is reported here as ignored even though it was used. For example, two
        // unknown keys give "Ignored unsupported settings: a, b".
        val unknown = section.params.keys.filter { it !in RECOGNISED_KEYS && it !in COMMON_KEYS }
        if (unknown.isNotEmpty()) {
            warnings +=
                "Ignored unsupported setting${if (unknown.size > 1) "s" else ""}: ${unknown.joinToString(", ")}"
        }
    }

    // ── Rendering ────────────────────────────────────────────────────────────

    /**
     * Render one interface back into the `[[Name]]` snippet format, or null
     * when it cannot be exported (AndroidBLE, non-TCP RNode).
     */
    fun renderSnippet(config: InterfaceConfig): String? {
        // Each branch writes the header, then type, enabled and its own keys in a fixed order, and
        // optional values only when set. The type names used are spellings normalizeType accepts,
        // so the output parses back.
        val builder = StringBuilder()
        when (config) {
            is InterfaceConfig.TCPClient -> {
                appendSectionHeader(builder, config.name)
                line(builder, "type", "TCPClientInterface")
                line(builder, "enabled", config.enabled.yesNo())
                line(builder, "target_host", config.targetHost)
                line(builder, "target_port", config.targetPort.toString())
                if (config.kissFraming) line(builder, "kiss_framing", "yes")
                line(builder, "mode", config.mode)
                config.networkName?.let { line(builder, "network_name", it) }
                config.passphrase?.let { line(builder, "passphrase", it) }
                // The proxy is written only as a "#" comment line, which parse skips, so
                // re-importing the snippet does not restore the proxy settings.
                if (config.socksProxyEnabled) {
                    builder.append(
                        "# NOTE: Пульс routes this connection through SOCKS5 ${config.socksProxyHost}:${config.socksProxyPort} " +
                            "(e.g. Orbot). Stock Reticulum ignores this setting.\n",
                    )
                }
            }
            is InterfaceConfig.TCPServer -> {
                appendSectionHeader(builder, config.name)
                line(builder, "type", "TCPServerInterface")
                line(builder, "enabled", config.enabled.yesNo())
                line(builder, "listen_ip", config.listenIp)
                line(builder, "listen_port", config.listenPort.toString())
                line(builder, "mode", config.mode)
                config.networkName?.let { line(builder, "network_name", it) }
                config.passphrase?.let { line(builder, "passphrase", it) }
            }
            is InterfaceConfig.UDP -> {
                appendSectionHeader(builder, config.name)
                line(builder, "type", "UDPInterface")
                line(builder, "enabled", config.enabled.yesNo())
                line(builder, "listen_ip", config.listenIp)
                line(builder, "listen_port", config.listenPort.toString())
                line(builder, "forward_ip", config.forwardIp)
                line(builder, "forward_port", config.forwardPort.toString())
                line(builder, "mode", config.mode)
            }
            is InterfaceConfig.AutoInterface -> {
                appendSectionHeader(builder, config.name)
                line(builder, "type", "AutoInterface")
                line(builder, "enabled", config.enabled.yesNo())
                if (config.groupId.isNotBlank()) line(builder, "group_id", config.groupId)
                line(builder, "discovery_scope", config.discoveryScope)
                config.discoveryPort?.let { line(builder, "discovery_port", it.toString()) }
                config.dataPort?.let { line(builder, "data_port", it.toString()) }
                line(builder, "mode", config.mode)
            }
            is InterfaceConfig.RNode -> {
                val host = config.tcpHost
                // A serial/Bluetooth RNode bound to this phone's adapter is
                // device-specific — it can't round-trip to another system's
                // config, so it isn't portable (same caveat the import path
                // already records). Only a TCP-bridged RNode is exported.
                if (config.connectionMode != "tcp" || host.isNullOrBlank()) return null
                appendSectionHeader(builder, config.name)
                line(builder, "type", "RNodeInterface")
                line(builder, "enabled", config.enabled.yesNo())
                line(builder, "tcp_host", host)
                line(builder, "tcp_port", config.tcpPort.toString())
                line(builder, "frequency", config.frequency.toString())
                line(builder, "bandwidth", config.bandwidth.toString())
                line(builder, "txpower", config.txPower.toString())
                line(builder, "spreadingfactor", config.spreadingFactor.toString())
                line(builder, "codingrate", config.codingRate.toString())
                config.stAlock?.let { line(builder, "st_alock", it.toString()) }
                config.ltAlock?.let { line(builder, "lt_alock", it.toString()) }
                line(builder, "mode", config.mode)
                config.networkName?.let { line(builder, "network_name", it) }
                config.passphrase?.let { line(builder, "passphrase", it) }
            }
            is InterfaceConfig.AndroidBLE -> return null
        }
        // Output ends with a newline after the last key; renderSnippets joins entries with a blank
        // line between them.
        return builder.toString()
    }

    /** Render a full paste-ready snippet for a set of interfaces (export). */
    fun renderSnippets(configs: List<InterfaceConfig>): String = configs.mapNotNull(::renderSnippet).joinToString("\n\n")

    /** True when [config] has a Reticulum-compatible snippet representation. */
    fun isPortable(config: InterfaceConfig): Boolean = renderSnippet(config) != null

    /**
     * Brackets, CR and LF become spaces so the header cannot end early or span lines. Runs of
     * whitespace then collapse, the result is trimmed, an empty result becomes "Interface", and it
     * is cut to 50 characters. For example, "  [Home]\nNode " becomes "Home Node".
     */
    private fun appendSectionHeader(
        builder: StringBuilder,
        name: String,
    ) {
        val safe =
            name
                .replace(Regex("[\\[\\]\\r\\n]"), " ")
                .replace(Regex("\\s+"), " ")
                .trim()
                .ifEmpty { "Interface" }
                .take(50)
        builder.append("[[").append(safe).append("]]\n")
    }

    private fun line(
        builder: StringBuilder,
        key: String,
        value: String,
    ) {
        // Each key line is indented by two spaces, and the value goes through quoteIfNeeded so
        // unquote restores it.
        builder.append("  ").append(key).append(" = ").append(quoteIfNeeded(value)).append('\n')
    }

    // ── Identity / duplicate detection ───────────────────────────────────────

    data class ResolvedImport(
        val config: InterfaceConfig,
        val originalName: String,
        val duplicate: Boolean,
        val warnings: List<String> = emptyList(),
    )

    /**
     * Resolve parsed interfaces against [existing] ones: flag those whose
     * [identityKey] is already present and give each a name not yet in use.
     */
    fun resolveImports(
        parsed: List<ParsedInterface>,
        existing: List<InterfaceConfig>,
    ): List<ResolvedImport> {
        /**
         * Names are compared in lowercase, so "home" and "Home" clash. The set grows as imports
         * are named, so names within one batch stay unique too.
         */
        val usedNames = existing.map { it.name.lowercase() }.toMutableSet()
        val existingIdentities = existing.map { identityKey(it) }.toMutableSet()
        val result = mutableListOf<ResolvedImport>()
        for (item in parsed) {
            val key = identityKey(item.config)
            // Identities of earlier non-duplicate imports are added below, so a second identical
            // entry in the same batch is also flagged; the first one wins.
            val duplicate = key in existingIdentities
            // Duplicates still get a unique name and stay in the result; deciding whether to skip
            // them is left to the caller.
            val uniqueName = uniqueName(item.config.name, usedNames)
            usedNames += uniqueName.lowercase()
            if (!duplicate) existingIdentities += key
            result +=
                ResolvedImport(
                    config = withName(item.config, uniqueName),
                    originalName = item.config.name,
                    duplicate = duplicate,
                    warnings = item.warnings,
                )
        }
        return result
    }

    fun identityKey(config: InterfaceConfig): String =
        when (config) {
            is InterfaceConfig.TCPClient ->
                listOf("tcp", config.targetHost.lowercase(), config.targetPort.toString(), config.networkName ?: "", config.passphrase ?: "")
            is InterfaceConfig.TCPServer ->
                listOf("tcpserver", config.listenIp.lowercase(), config.listenPort.toString(), config.networkName ?: "")
            is InterfaceConfig.UDP ->
                listOf("udp", config.listenIp.lowercase(), config.listenPort.toString(), config.forwardIp.lowercase(), config.forwardPort.toString())
            is InterfaceConfig.AutoInterface ->
                listOf("auto", config.groupId.lowercase(), config.discoveryPort?.toString() ?: "", config.dataPort?.toString() ?: "")
            is InterfaceConfig.RNode ->
                listOf("rnode", config.connectionMode, config.targetDeviceName.lowercase(), (config.tcpHost ?: "").lowercase(), config.tcpPort.toString(), config.frequency.toString(), config.bandwidth.toString(), config.spreadingFactor.toString(), config.codingRate.toString())
            is InterfaceConfig.AndroidBLE ->
                listOf("ble", config.deviceName.lowercase(), config.maxConnections.toString())
        }.joinToString("|")

    /**
     * For example, if "home" is taken, "Home" becomes "Home (2)", and "Home (3)" if that is taken
     * too. The base is cut so the result stays within 50 characters, such as 46 plus " (2)".
     * coerceAtLeast keeps at least one base character. The loop ends because usedNames is finite.
     */
    private fun uniqueName(
        base: String,
        usedNames: Set<String>,
    ): String {
        if (base.lowercase() !in usedNames) return base
        var counter = 2
        while (true) {
            val suffix = " ($counter)"
            val candidate = base.take((50 - suffix.length).coerceAtLeast(1)) + suffix
            if (candidate.lowercase() !in usedNames) return candidate
            counter++
        }
    }

    // ── Value helpers ────────────────────────────────────────────────────────

    private fun withName(
        config: InterfaceConfig,
        name: String,
    ): InterfaceConfig =
        when (config) {
            is InterfaceConfig.TCPClient -> config.copy(name = name)
            is InterfaceConfig.TCPServer -> config.copy(name = name)
            is InterfaceConfig.UDP -> config.copy(name = name)
            is InterfaceConfig.AutoInterface -> config.copy(name = name)
            is InterfaceConfig.RNode -> config.copy(name = name)
            is InterfaceConfig.AndroidBLE -> config.copy(name = name)
        }

    /**
     * Hyphens and underscores are removed before matching, so "TCP-Client" and
     * "Backbone_Interface" both resolve. An unmatched type returns null, which buildInterface
     * reports as unsupported.
     */
    private fun normalizeType(raw: String): Type? =
        when (raw.trim().lowercase().replace("-", "").replace("_", "")) {
            "tcpclientinterface", "tcpclient" -> Type.TCP_CLIENT
            "tcpserverinterface", "tcpserver" -> Type.TCP_SERVER
            "backboneinterface", "backboneclientinterface", "backbone" -> Type.BACKBONE
            "udpinterface", "udpserverinterface", "udp" -> Type.UDP
            "autointerface", "auto" -> Type.AUTO
            "rnodeinterface", "rnode" -> Type.RNODE
            else -> null
        }

    /**
     * Unlike normalizeType, hyphens become underscores rather than being removed, so
     * "spreading-factor" matches spreading_factor.
     */
    private fun normalizeKey(raw: String): String = raw.trim().lowercase().replace('-', '_')

    /**
     * Strip one pair of matching surrounding quotes. Single-quoted values are
     * literal; double-quoted values process backslash escapes, inverting
     * [quoteIfNeeded] so export -> import round-trips values containing quotes
     * and backslashes.
     */
    private fun unquote(raw: String): String {
        // Values shorter than two characters, such as a single quote mark, are returned unchanged.
        if (raw.length < 2) return raw
        val first = raw.first()
        // Mismatched or non-quote ends, such as `"abc'`, are left exactly as written.
        if (first != raw.last() || (first != '"' && first != '\'')) return raw
        val inner = raw.substring(1, raw.length - 1)
        // For example, `"say \"hi\""` becomes `say "hi"`. Single-quoted inner text is not
        // processed at all.
        return if (first == '"') inner.replace("\\\"", "\"").replace("\\\\", "\\") else inner
    }

    private fun quoteIfNeeded(value: String): String {
        // Quoting is triggered by any whitespace or a trigger character. For example, `my pass`
        // becomes `"my pass"` and `a"b` becomes `"a\"b"`. Values with neither are written bare,
        // backslashes included, and unquote leaves bare values untouched.
        if (value.any { it.isWhitespace() || it in QUOTE_TRIGGER_CHARS }) {
            // Backslashes are escaped before quotes, so the backslash added for each quote is not
            // doubled again.
            val escaped = value.replace("\\", "\\\\").replace("\"", "\\\"")
            return "\"$escaped\""
        }
        return value
    }

    /**
     * The validator's returned value is stored, not the raw text; on failure the message names the
     * key so the Issue points at the setting.
     */
    private fun validateHost(
        raw: String,
        key: String,
    ): String = when (val result = InputValidator.validateHostname(raw)) {
        is ValidationResult.Success -> result.value
        is ValidationResult.Error -> throw IllegalArgumentException("Invalid $key '$raw'")
    }

    /**
     * "yes" and "no" are among the spellings boolean() accepts, so exported enabled flags parse
     * back.
     */
    private fun Boolean.yesNo(): String = if (this) "yes" else "no"
}
