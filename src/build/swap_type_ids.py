#!/usr/bin/env python3
"""Swaps resource type ids 0x01 and 0x02 in what aapt built, in place.

com.zaltedor.resources.Resources2 gives arrays type 0x01 and attrs type 0x02, but Debian's aapt
always makes attr the first type. So res/values/public.xml names the two types the other way round
and this script swaps them afterwards: in resources.arsc (the type chunks, the type names and every
reference held in an entry), in each compiled XML file of the package, and in the R classes.
Usage: swap_type_ids.py <resources.ap_> <folder of the generated R classes>
"""
import os
import re
import struct
import sys
import zipfile

SWAP = {1: 2, 2: 1}
REFERENCE_TYPES = (0x01, 0x02, 0x07, 0x08)


def fix_id(value):
    if value >> 24 == 0x7f and (value >> 16) & 0xff in SWAP:
        return (value & 0xff00ffff) | (SWAP[(value >> 16) & 0xff] << 16)
    return value


def fix_word(buf, pos):
    struct.pack_into('<I', buf, pos, fix_id(struct.unpack_from('<I', buf, pos)[0]))


def fix_value(buf, pos):
    """Res_value: size(2) res0(1) dataType(1) data(4)."""
    if buf[pos + 3] in REFERENCE_TYPES:
        fix_word(buf, pos + 4)


def chunks(buf, start, end):
    while start < end:
        kind, header_size, size = struct.unpack_from('<HHI', buf, start)
        yield start, kind, header_size, size
        start += size


def fix_type_chunk(buf, pos, header_size):
    entry_count, entries_start = struct.unpack_from('<II', buf, pos + 12)
    for i in range(entry_count):
        offset = struct.unpack_from('<I', buf, pos + header_size + 4 * i)[0]
        if offset == 0xffffffff:
            continue
        entry = pos + entries_start + offset
        size, flags = struct.unpack_from('<HH', buf, entry)
        if flags & 0x0001:  # a bag: parent, count, then (name, value) pairs
            fix_word(buf, entry + 8)
            count = struct.unpack_from('<I', buf, entry + 12)[0]
            for j in range(count):
                fix_word(buf, entry + size + 12 * j)
                fix_value(buf, entry + size + 12 * j + 4)
        else:
            fix_value(buf, entry + size)


def fix_table(buf):
    _, header_size, size = struct.unpack_from('<HHI', buf, 0)
    for pos, kind, hsize, csize in chunks(buf, header_size, size):
        if kind != 0x0200:  # package
            continue
        type_strings = struct.unpack_from('<I', buf, pos + 268)[0]
        # the type names are in id order: swap the first two
        pool = pos + type_strings
        pool_header = struct.unpack_from('<H', buf, pool + 2)[0]
        first, second = struct.unpack_from('<II', buf, pool + pool_header)
        struct.pack_into('<II', buf, pool + pool_header, second, first)
        for cpos, ckind, chsize, _ in chunks(buf, pos + hsize, pos + csize):
            if ckind in (0x0201, 0x0202) and buf[cpos + 8] in SWAP:
                buf[cpos + 8] = SWAP[buf[cpos + 8]]
            if ckind == 0x0201:
                fix_type_chunk(buf, cpos, chsize)


def fix_xml(buf):
    _, header_size, size = struct.unpack_from('<HHI', buf, 0)
    for pos, kind, hsize, csize in chunks(buf, header_size, size):
        if kind == 0x0180:  # resource map
            for word in range(pos + hsize, pos + csize, 4):
                fix_word(buf, word)
        elif kind == 0x0102:  # start element
            ext = pos + hsize
            attr_start, attr_size, attr_count = struct.unpack_from('<HHH', buf, ext + 8)
            for i in range(attr_count):
                fix_value(buf, ext + attr_start + i * attr_size + 12)


def main(apk, gen_dir):
    with zipfile.ZipFile(apk) as zin:
        items = [(info, bytearray(zin.read(info))) for info in zin.infolist()]
    for info, data in items:
        if info.filename == 'resources.arsc':
            fix_table(data)
        elif info.filename.endswith('.xml') and data[:2] == b'\x03\x00':
            fix_xml(data)
    with zipfile.ZipFile(apk, 'w') as zout:
        for info, data in items:
            zout.writestr(info, bytes(data))
    for root, _, files in os.walk(gen_dir):
        for name in files:
            path = os.path.join(root, name)
            text = open(path).read()
            text = re.sub(r'0x7f0([12])([0-9a-f]{4})', lambda m: '0x7f0%d%s' % (3 - int(m.group(1)), m.group(2)), text)
            open(path, 'w').write(text)


if __name__ == '__main__':
    main(sys.argv[1], sys.argv[2])
