#!/usr/bin/env bash
# Starts Debian's rabbitmq-server (the restaurant push broker, AMQP) if it isn't running, with the vhost and the
# user the app logs in with (canyin/push/MqttPushProxy). Used by .ci/run and the start command.
set -e
rabbitmqctl status >/dev/null 2>&1 || { rabbitmq-server -detached; sleep 2; }
rabbitmqctl await_startup >/dev/null
rabbitmqctl add_vhost Restaurant >/dev/null 2>&1 || true
rabbitmqctl add_user admin YOUR_MQTT_PASSWORD >/dev/null 2>&1 || true
rabbitmqctl set_permissions -p Restaurant admin ".*" ".*" ".*" >/dev/null
